/*
 * Base Activity for launchers. It inflates the filesystem layout, registers with the default
 * EventBus in onCreate and unregisters in onDestroy, so the @Subscribe methods only receive events
 * between those two calls. Ad loading starts at creation with onAllAdsNotAvailable as its
 * callback. The subscribers record the chosen plugin id and the premium flag, and the colour and
 * typeface setters store their values. Subclasses override these open hooks to pass the values on
 * to their views. Configurations wraps a private SharedPreferences file holding booleans and the
 * icon-set and widget ids.
 */
package com.ss.arison.multiple

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.events.ConsoleStyleEvent
import com.ss.berris.ads.AdService
import com.ss.berris.events.PremiumChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BasePluginsLauncher : Activity(), Console {

    val that: Context get() = this
    val configurations by lazy { Configurations(this) }
    var themeTextColor = Color.WHITE
    var typeface: Typeface = Typeface.MONOSPACE
    var isPremium = false
    var pluginId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filesystem)
        EventBus.getDefault().register(this)
        AdService.load(::onAllAdsNotAvailable)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun requestAd(placement: String, onRewarded: () -> Unit) = AdService.requestRewarded(placement, onRewarded)

    open fun onAllAdsNotAvailable() {}

    open fun isStarted() = false

    open fun onTypefaceChanged(typeface: Typeface) {
        this.typeface = typeface
    }

    open fun setupThemeColor(textColor: Int) {
        themeTextColor = textColor
    }

    @Subscribe
    open fun onConsoleStyleChanged(event: ConsoleStyleEvent) {
        pluginId = event.pluginId
    }

    @Subscribe
    open fun onPremiumChangedEvent(event: PremiumChangedEvent) {
        isPremium = event.isPremium
    }
}

class Configurations(context: Context) {
    private val prefs = context.getSharedPreferences("configurations", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Setters write with apply(), which updates the in-memory prefs at once, so the getter sees
     * the new value straight away.
     */
    var iconSetId: Int
        get() = prefs.getInt("iconSetId", 0)
        set(value) = prefs.edit().putInt("iconSetId", value).apply()

    var widgetId: Int
        get() = prefs.getInt("widgetId", 0)
        set(value) = prefs.edit().putInt("widgetId", value).apply()

    /**
     * A widget id of -1 marks the filesystem widget as off; the default 0 counts as enabled.
     */
    fun isFilesystemEnabled() = widgetId != -1
}

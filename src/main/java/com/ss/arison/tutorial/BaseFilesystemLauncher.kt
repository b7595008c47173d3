/*
 * Shows a file-system widget and its plugin inside the launcher's filesystem_placeholder view,
 * behind a lock that an ad or premium status removes. Startup happens once, when
 * onAllAdsNotAvailable runs with the feature enabled. initWidget then builds a widget from
 * WidgetFactory and a plugin from PluginFactory, binds them, inserts the plugin-wrapped view, and
 * calls applyLock after both finish starting. The widget and plugin fields are shared state: style
 * and widget-change events rebuild them, and lifecycle, typeface and text-color updates are
 * forwarded to them. An icon picker dialog saves the chosen icon set to configurations, or removes
 * the widget when the "disable" row is picked.
 */
package com.ss.arison.tutorial

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.events.ConsoleStyleEvent
import com.ss.arison.events.WidgetChangedEvent
import com.ss.arison.multiple.BasePluginsLauncher
import com.ss.arison.plugins.FilesystemPlugin
import com.ss.arison.plugins.PluginCallback
import com.ss.arison.plugins.PluginFactory
import com.ss.arison.widgets.FileSystemWidget
import com.ss.arison.widgets.FilesystemView
import com.ss.berris.analytics.Analytics
import com.ss.berris.events.PremiumChangedEvent
import com.ss.common.Logger
import org.greenrobot.eventbus.Subscribe

abstract class BaseFilesystemLauncher : BasePluginsLauncher() {

    /**
     * Null when WidgetFactory returned null or the user picked "disable". plugin keeps its last
     * instance in those cases.
     */
    private var widget: FilesystemView? = null
    private var plugin: FilesystemPlugin? = null

    /**
     * Set only by onAllAdsNotAvailable. Only onConsoleStyleChanged checks it before rebuilding.
     */
    private var started: Boolean = false

    /**
     * A null widget empties and hides the placeholder and returns before any plugin is created.
     * Otherwise the `!!` calls below assume PluginFactory.create returns a plugin for pluginId.
     */
    private fun initWidget(widgetId: Int, pluginId: Int) {
        val widgetPlaceholder = findViewById<ViewGroup>(R.id.filesystem_placeholder)

        widget = WidgetFactory.create(widgetId)
        if (widget == null) {
            widgetPlaceholder.removeAllViews()
            widgetPlaceholder.visibility = View.GONE
            return
        } else
            widgetPlaceholder.visibility = View.VISIBLE

        plugin = PluginFactory.create(pluginId)

        widget!!.onCreate(that, this)
        widget!!.bindPlugin(plugin)
        plugin!!.attach(object : PluginCallback {
            override fun onIconClick() {
                if (widget is FileSystemWidget) showIconPicker()
            }

            override fun getPath(): String {
                // This fallback is used if the widget has been cleared by the time the plugin asks
                // for a path.
                return widget?.getPath() ?: "/sdcard/0/"
            }

            override fun getConsole(): Console {
                return this@BaseFilesystemLauncher
            }

            override fun getContext(): Context {
                return that
            }


        }, widgetPlaceholder)

        plugin!!.setTextColor(themeTextColor)
        // The plugin picks a view type, the widget supplies a view of that type, and the plugin
        // wraps it. removeAllViews drops the view from any earlier build before the new one is
        // added.
        val pluginView = plugin!!.wrapView(widget!!.getView(plugin!!.getViewType()))
        widgetPlaceholder.removeAllViews()
        widgetPlaceholder.addView(pluginView)

        widget!!.setTextColor(themeTextColor)
        widget!!.setTypeface(typeface)
        log("add view")

        // The steps are chained: plugin prepare, then widget enter, then applyLock. As a result,
        // the lock is applied only after both have finished.
        plugin!!.prepare {
            log("console view start finished")
            widget!!.enter({
                log("widget start finished")
                applyLock()
            }, true)
        }

    }

    private fun applyLock() {
        // The key defaults to true, so a fresh install starts locked until unlock writes false.
        val locked = configurations.getBoolean("filesystem_locked", true)
        if (!isPremium && locked) {
            trackEvent("lock")

            plugin!!.showLock()
            (widget as? FileSystemWidget)?.refreshLockState()


            // A tap requests the "filesystem2" ad. Only its completion callback unlocks, so a
            // failed request leaves the lock in place.
            plugin!!.getLockView().setOnClickListener {
                trackEvent("click")
                requestAd("filesystem2") {
                    trackEvent("unlocked")
                    unlock()
                }
            }
        } else {
            (widget as? FileSystemWidget)?.setInteractive(false)
        }
    }

    private fun log(s: String) {
        Logger.d("BaseFilesystem", s)
    }

    /**
     * The safe calls let this run from onPremiumChangedEvent before any widget or plugin exists.
     * The saved false makes later applyLock calls skip the lock.
     */
    private fun unlock() {
        plugin?.hideLock()
        (widget as? FileSystemWidget)?.setInteractive(true)
        configurations.set("filesystem_locked", false)
    }

    /**
     * This is reached only from onIconClick, which first checks that the widget is a
     * FileSystemWidget.
     */
    private fun showIconPicker() {
        val dialog = Dialog(that, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_filesystem)
        dialog.show()
        val iconSetId = configurations.iconSetId
        val iconSets =
            listOf(
                IconSet(-1, 0, 0, R.string.disable),
                IconSet(0, R.drawable.ic_file_white, R.drawable.ic_folder_white),
                IconSet(1, R.drawable.ic_file_1, R.drawable.ic_folder_1),
                IconSet(2, R.drawable.ic_file_2, R.drawable.ic_folder_2),
                IconSet(3, R.drawable.ic_file_3, R.drawable.ic_folder_3)
            )

        dialog.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(that, RecyclerView.VERTICAL, false)
            adapter = IconSetAdapter(iconSetId, R.layout.item_filesystem_config, iconSets)

            addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View?,
                    position: Int
                ) {
                    val iconSet = adapter.getItem(position) as IconSet
                    // Id -1 saves widgetId -1, destroys the widget and hides the placeholder. It
                    // leaves iconSetId and plugin untouched.
                    if (iconSet.id == -1) {
                        configurations.widgetId = -1
                        widget?.onDestroy()
                        widget = null
                        val widgetPlaceholder = this@BaseFilesystemLauncher.findViewById<ViewGroup>(R.id.filesystem_placeholder)
                        widgetPlaceholder.removeAllViews()
                        widgetPlaceholder.visibility = View.GONE
                    } else {
                        // The cast relies on the picker having been opened for a FileSystemWidget.
                        configurations.iconSetId = iconSet.id
                        (widget as FileSystemWidget).setIconSetId(iconSet.id)
                    }
                    dialog.dismiss()
                }
            })
        }
    }

    private fun trackEvent(event: String) {
        Analytics.track(that, "filesystem2", event)
    }

    override fun onTypefaceChanged(typeface: Typeface) {
        super.onTypefaceChanged(typeface)
        widget?.setTypeface(typeface)
        plugin?.setTypeface(typeface)
    }

    override fun onAllAdsNotAvailable() {
        log("allAdsNotAvailable")
        trackEvent("show")
        // started is set before initWidget, so repeated calls of this callback build the widget
        // only once.
        if (configurations.isFilesystemEnabled() && !started) {
            started = true
            initWidget(configurations.widgetId, pluginId)
        }
    }

    override fun isStarted(): Boolean {
        return started
    }

    /**
     * The rebuild uses the event's pluginId rather than the pluginId property, and keeps
     * configurations.widgetId.
     */
    override fun onConsoleStyleChanged(event: ConsoleStyleEvent) {
        super.onConsoleStyleChanged(event)
        if (started) {
            widget?.onDestroy()
            initWidget(
                configurations.widgetId,
                event.pluginId
            )
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        widget?.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        widget?.onPause()
    }


    /**
     * Only a change to premium unlocks. A change back leaves the widget unlocked, since unlock
     * saved filesystem_locked as false.
     */
    override fun onPremiumChangedEvent(event: PremiumChangedEvent) {
        super.onPremiumChangedEvent(event)
        if (event.isPremium) {
            unlock()
        }
    }

    override fun onResume() {
        super.onResume()
        widget?.onResume()
    }

    /**
     * This EventBus handler pauses and then destroys the old widget before rebuilding with the
     * event's widgetId. It runs whether or not started is set.
     */
    @Subscribe
    fun onWidgetChangedEvent(event: WidgetChangedEvent) {
        widget?.onPause()
        widget?.onDestroy()
        initWidget(event.widgetId, pluginId)
    }

    override fun setupThemeColor(textColor: Int) {
        super.setupThemeColor(textColor)
        widget?.setTextColor(textColor)
        plugin?.setTextColor(textColor)
    }

    /**
     * label is a string resource; 0 means no label.
     */
    private class IconSet(
        val id: Int,
        @DrawableRes val fileIcon: Int,
        @DrawableRes val folderIcon: Int,
        @StringRes val label: Int = 0
    )

    /**
     * The checked id is fixed when the adapter is built, so the check mark does not move while the
     * dialog is open. For example, iconSetId 2 checks the fourth row.
     */
    private class IconSetAdapter(private val iconSetId: Int, layoutResId: Int, data: List<IconSet>) :
        BaseQuickAdapter<IconSet, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: IconSet) = (helper.itemView as CheckedTextView).run {
            // A resource id of 0 sets no drawable, so the "disable" row shows text only. Its
            // label, like any label of 0, becomes empty text.
            setCompoundDrawablesWithIntrinsicBounds(item.fileIcon, 0, item.folderIcon, 0)
            text = if (item.label == 0) "" else context.getString(item.label)
            isChecked = item.id == iconSetId
        }
    }

}

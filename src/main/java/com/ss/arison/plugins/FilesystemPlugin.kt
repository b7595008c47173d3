/*
 * Decorates a widget view with a path header and an unlock button laid over it. attach must run
 * first, because it stores the callback and builds the header and lock views that every other
 * method reads through lateinit fields. wrapView refreshes the path, then stacks the header above
 * a frame that holds the given view and the lock. The header text is pulled from the callback
 * whenever updatePath runs, and the lock starts hidden until showLock is called.
 */
package com.ss.arison.plugins

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R

interface PluginCallback {
    fun onIconClick()
    fun getPath(): String
    fun getConsole(): Console
    fun getContext(): Context
}

object PluginFactory {
    /**
     * Ignores pluginId and returns a new FilesystemPlugin for every id.
     */
    fun create(pluginId: Int) = FilesystemPlugin()
}

class FilesystemPlugin {
    private lateinit var callback: PluginCallback
    private lateinit var header: TextView
    private lateinit var lock: Button

    fun attach(callback: PluginCallback, parent: ViewGroup) {
        this.callback = callback
        header = TextView(parent.context)
        header.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_preferences, 0, 0, 0)
        header.setOnClickListener { callback.onIconClick() }
        lock = Button(parent.context)
        lock.setText(R.string.unlock)
        lock.setBackgroundColor(0x7F000000)
        hideLock()
    }

    fun getViewType() = 0

    fun wrapView(view: View): View {
        updatePath()
        return LinearLayout(header.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            // The lock is added after the view, so it draws on top of it.
            addView(FrameLayout(context).apply { addView(view); addView(lock) })
        }
    }

    fun updatePath() {
        header.text = callback.getPath()
    }

    fun prepare(onFinished: () -> Unit) = onFinished()

    fun setTextColor(color: Int) {
        header.setTextColor(color)
        lock.setTextColor(color)
    }

    fun setTypeface(typeface: Typeface) {
        header.typeface = typeface
        lock.typeface = typeface
    }

    fun showLock() {
        lock.visibility = View.VISIBLE
    }

    fun hideLock() {
        lock.visibility = View.GONE
    }

    fun getLockView() = lock
}

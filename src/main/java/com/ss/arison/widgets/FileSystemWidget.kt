/*
 * Folder-listing widget that shows one TextView per entry of the current folder, sorted by name
 * and starting at external storage. onCreate must run first, since the list is lateinit. onResume
 * rebuilds the whole list from disk, and each style setter stores its value and then calls
 * onResume so the change shows at once. When interactive, tapping a directory makes it the current
 * folder, relists it and asks the bound plugin to refresh its path header.
 */
package com.ss.arison.widgets

import android.content.Context
import android.graphics.Typeface
import android.os.Environment
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.multiple.Configurations
import com.ss.arison.plugins.FilesystemPlugin

typealias FilesystemView = FileSystemWidget

class FileSystemWidget {
    private lateinit var list: LinearLayout
    private var plugin: FilesystemPlugin? = null
    private var folder = Environment.getExternalStorageDirectory()
    private var iconSetId = 0
    private var textColor = 0
    private var typeface: Typeface? = null
    private var interactive = false

    fun onCreate(context: Context, console: Console) {
        list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        iconSetId = Configurations(context).iconSetId
    }

    fun bindPlugin(plugin: FilesystemPlugin?) {
        this.plugin = plugin
    }

    fun getPath() = folder.path

    fun getView(viewType: Int) = list

    fun enter(onFinished: () -> Unit, animate: Boolean) {
        onResume()
        onFinished()
    }

    fun onResume() {
        list.removeAllViews()
        // listFiles gives null when the folder can't be listed, and orEmpty turns that into an
        // empty list.
        for (file in folder.listFiles().orEmpty().sortedBy { it.name }) {
            list.addView(TextView(list.context).apply {
                text = file.name
                setTextColor(textColor)
                typeface = this@FileSystemWidget.typeface
                // ICONS holds a file and folder pair per set, so valid ids run 0 to 3; for set 2 a
                // directory picks index 2*2+1 = 5, ic_folder_2.
                setCompoundDrawablesWithIntrinsicBounds(ICONS[iconSetId * 2 + if (file.isDirectory) 1 else 0], 0, 0, 0)
                setOnClickListener {
                    if (interactive && file.isDirectory) {
                        folder = file
                        onResume()
                        plugin?.updatePath()
                    }
                }
            })
        }
    }

    fun setTextColor(color: Int) {
        textColor = color
        onResume()
    }

    fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        onResume()
    }

    fun setIconSetId(id: Int) {
        iconSetId = id
        onResume()
    }

    fun refreshLockState() {
        // With no stored value the widget counts as locked, so browsing is off by default.
        interactive = !Configurations(list.context).getBoolean("filesystem_locked", true)
    }

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    fun onPause() {}

    fun onDestroy() {}
}

private val ICONS = intArrayOf(
    R.drawable.ic_file_white, R.drawable.ic_folder_white, R.drawable.ic_file_1, R.drawable.ic_folder_1,
    R.drawable.ic_file_2, R.drawable.ic_folder_2, R.drawable.ic_file_3, R.drawable.ic_folder_3
)

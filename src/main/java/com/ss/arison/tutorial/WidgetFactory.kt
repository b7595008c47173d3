/*
 * Maps widget id 0 to a new FileSystemWidget; any other id gives null.
 */
package com.ss.arison.tutorial

import com.ss.arison.widgets.FileSystemWidget

object WidgetFactory {
    fun create(id: Int) = if (id == 0) FileSystemWidget() else null
}

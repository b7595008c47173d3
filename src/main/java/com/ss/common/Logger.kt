/*
 * Thin wrapper that sends debug messages to Android's Log under the given tag.
 */
package com.ss.common

import android.util.Log

object Logger {
    fun d(tag: String, msg: String) = Log.d(tag, msg)
}

// Stand-in for the analytics service: logs each event.
package com.ss.berris.analytics

import android.content.Context
import android.util.Log

object Analytics {
    fun track(context: Context, category: String, event: String) = Log.d("Analytics", "$category $event")
}

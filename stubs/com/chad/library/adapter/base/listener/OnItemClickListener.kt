// Stand-in for BaseRecyclerViewAdapterHelper 2.x's row tap listener.
package com.chad.library.adapter.base.listener

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class OnItemClickListener : RecyclerView.SimpleOnItemTouchListener() {
    abstract fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val row = rv.findChildViewUnder(e.x, e.y)
        // Any ACTION_UP over a row clicks; the library uses tap gesture detection.
        if (e.action == MotionEvent.ACTION_UP && row != null)
            onSimpleItemClick(rv.adapter as BaseQuickAdapter<*, *>, row, rv.getChildAdapterPosition(row))
        return false
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here).
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(val layoutResId: Int, val data: List<T>) :
    RecyclerView.Adapter<K>() {

    abstract fun convert(helper: K, item: T)

    fun getItem(position: Int) = data[position]

    override fun getItemCount() = data.size

    /**
     * Always creates a plain BaseViewHolder cast to K; the library instantiates K.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) = convert(holder, data[position])
}

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

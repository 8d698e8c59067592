package com.solrodor.commonui.widget.recyclerview

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表行的 ViewHolder，按 id 查找并缓存行内的视图
 */
open class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    fun getView(id: Int): View {
        return views[id] ?: itemView.findViewById<View>(id)!!.also { views.put(id, it) }
    }
}

package com.solrodor.commonui.widget.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder

/**
 * 列表适配器：数据放在 [data]，行的类型与布局由 [viewTypeHelper] 决定，子类在 [convert] 里绑定一行。
 */
open class BaseRecyclerAdapter<T>(protected val mContext: Context) : RecyclerView.Adapter<RecyclerViewHolder>() {
    val data: MutableList<T> = mutableListOf()

    var viewTypeHelper: ViewTypeHelper? = null

    val dataCount: Int
        get() = data.size

    /** 用新的数据替换全部行并刷新；null 视作空 */
    open fun refreshData(list: List<T>?) {
        data.clear()
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        val item = data[position] ?: return 0
        return viewTypeHelper?.getViewType(item) ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val helper = viewTypeHelper
            ?: throw IllegalStateException("BaseRecyclerAdapter needs a ViewTypeHelper")
        val view = helper.getItemView(viewType, parent)
            ?: LayoutInflater.from(mContext).inflate(helper.getLayoutId(viewType), parent, false)
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        convert(holder, data[position], holder.itemViewType, position)
    }

    /** 绑定一行 */
    open fun convert(holder: RecyclerViewHolder, data: T, viewType: Int, position: Int) {
    }
}

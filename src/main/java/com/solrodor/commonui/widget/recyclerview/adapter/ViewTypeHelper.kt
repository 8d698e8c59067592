package com.solrodor.commonui.widget.recyclerview.adapter

import android.view.View
import android.view.ViewGroup

/**
 * 告诉 [BaseRecyclerAdapter] 每行的视图类型，以及该类型的布局(或直接给出视图)
 */
interface ViewTypeHelper {
    /** 数据对应的视图类型，默认只有一种 */
    @ViewType
    fun getViewType(data: Any): Int = 0

    /** 视图类型对应的布局 */
    fun getLayoutId(@ViewType viewType: Int): Int = 0

    /** 直接创建视图；返回 null 时按 [getLayoutId] 加载布局 */
    fun getItemView(@ViewType viewType: Int, parent: ViewGroup): View? = null
}

package com.solrodor.merchant.ProductType

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of the product screens, one view per product type.
 */
class ProductPagerAdapter(private val activity: Activity) : PagerAdapter() {

    private val pages = mutableListOf<View>()

    fun setViews(views: List<ProductTypeView>) {
        pages.clear()
        pages.addAll(views)
    }

    fun setItems(items: List<ProductUndoItem>) {
        pages.clear()
        pages.addAll(items)
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        (page.parent as? ViewGroup)?.removeView(page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // 页面整体替换后重新创建
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}

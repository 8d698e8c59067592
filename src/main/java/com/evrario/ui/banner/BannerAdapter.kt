package com.evrario.ui.banner

import android.view.View
import android.view.ViewGroup

/**
 * The pages of a BannerView: one per data item; createView makes (and adds to the container) the
 * page view of an item.
 */
abstract class BannerAdapter<T> {

    private val items = ArrayList<BannerItem<T>>()

    fun setData(data: List<T>) {
        items.clear()
        data.forEachIndexed { i, d -> items.add(BannerItem(d, i)) }
    }

    fun getCount(): Int = items.size

    fun getItem(position: Int): BannerItem<T>? = items.getOrNull(position)

    abstract fun createView(container: ViewGroup, position: Int, data: T): View

    internal fun instantiate(container: ViewGroup, position: Int): View? {
        val item = getItem(position) ?: return null
        val view = createView(container, position, item.data)
        if (view.parent == null) {
            container.addView(view)
        }
        return view
    }
}

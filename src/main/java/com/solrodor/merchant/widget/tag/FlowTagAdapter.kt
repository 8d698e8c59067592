package com.solrodor.merchant.widget.tag

import android.view.View

/**
 * The tags a FlowTagLayout shows: one view a tag, inflated from getItemLayout and filled by bindTag.
 * setData replaces the tags and redraws the layout.
 */
abstract class FlowTagAdapter<T> {

    private var items: List<T?>? = null
    internal var layout: FlowTagLayout? = null

    open fun getItems(): List<T?>? = items

    fun setData(list: List<T?>?) {
        items = list
        layout?.reloadTags()
    }

    open fun getCount(): Int = items?.size ?: 0

    open fun getItemId(position: Int): Long = position.toLong()

    abstract fun getItemLayout(position: Int): Int

    /** Fills the view of the tag at position; childIndex is the view's index in the layout. */
    abstract fun bindTag(position: Int, childIndex: Int, view: View?, tag: T?)
}

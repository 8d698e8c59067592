/*
 * Gives every item in the charge list the same bottom gap in pixels, so wrapped flexbox rows stay
 * apart.
 */
package com.solrodor.merchant.wallet

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 通过ItemDecoration增加子项底部偏移间距
 */
class ItemSpaceDecoration(private val bottomSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only the bottom edge is set; the other edges keep what the base call leaves.
        outRect.bottom = bottomSpace
    }
}

package com.solrodor.merchant.widget

import android.widget.ScrollView

/**
 * Told of every scroll of a scroll view, with the new and old offsets.
 */
interface ScrollChangeCallback {
    fun onScrollChanged(scrollView: ScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
}

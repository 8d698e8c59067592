/*
 * Classifies each scroll as reaching the bottom, reaching the top, or ordinary, and passes it to
 * the listener, which must be set before any scroll because it is read unconditionally.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import kotlin.math.abs

class ScrollWebView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
        WebView(context, attributeSet) {
    private lateinit var scrollListener: ScrollListener

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Compares the scaled content height with the viewport's bottom; a gap under 100 px counts
        // as the bottom, and because this is checked first, a short page reports the bottom even
        // at scrollY 0.
        if (abs(contentHeight * scale - (height + scrollY)) < 100) {
            scrollListener.onScrollBottom() // 判断是否滚动到底部
        } else if (scrollY == 0) {
            scrollListener.onScrollTop() // 判断是否滚动到顶部
        } else {
            scrollListener.onScrolled(l, t, oldl, oldt)
        }
    }

    fun setOnScrollListener(listener: ScrollListener) {
        scrollListener = listener
    }
}

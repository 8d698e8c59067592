package com.solrodor.merchant.widget

/**
 * Told where a ScrollWebView's page has scrolled to.
 */
interface ScrollListener {
    fun onScrollBottom()
    fun onScrollTop()
    fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
}

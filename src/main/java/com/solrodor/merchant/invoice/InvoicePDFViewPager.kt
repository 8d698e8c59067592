/*
 * Reuses TabViewPager as a swipeable pager for invoice PDF pages and hides its tab strip.
 */
package com.solrodor.merchant.invoice

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.solrodor.commonui.TabViewPager

class InvoicePDFViewPager(context: Context?, attrs: AttributeSet?) : TabViewPager(context, attrs) {
    init {
        getmPagerTabs().visibility = View.GONE
        setScrollble(true)
    }
}

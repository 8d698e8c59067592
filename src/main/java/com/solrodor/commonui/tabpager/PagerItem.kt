package com.solrodor.commonui.tabpager

import android.view.View

/**
 * One view page of a tab pager, with its title and position.
 */
class PagerItem(private val view: View, val title: String, val index: Int) {
    fun getView(): View = view
}

package com.solrodor.commonui.pager

import android.view.View

/**
 * One page of a tab pager: its view, the tab title, and an optional second line under the title.
 */
class PagerTab @JvmOverloads constructor(val view: View, val title: String, val index: Int = 0) {
    var subtitle: String? = null
}

package com.solrodor.commonui.pager

import androidx.fragment.app.Fragment

/**
 * One fragment page of a fragment pager, with its title and position.
 */
class PageItem(val fragment: Fragment, val title: String, val index: Int)

/**
 * The same page under its other name.
 */
typealias PageEntry = PageItem

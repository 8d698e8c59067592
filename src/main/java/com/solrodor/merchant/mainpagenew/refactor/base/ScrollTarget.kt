package com.solrodor.merchant.mainpagenew.refactor.base

/**
 * Where the publish page's scroll view settles: the scroll offset in pixels.
 */
data class ScrollTarget(val scrollY: Int)

package com.solrodor.merchant.mainpagenew.refactor.base

/**
 * The publish page as its scroll view sees it.
 */
interface PublishOrderUI {
    val scrollTarget: ScrollTarget
}

/*
 * Refreshes the banner once the queue is idle; returning false removes the handler after its first
 * run.
 */
package com.solrodor.merchant.mainpagenew.refactor.pre

import android.os.MessageQueue

internal class LayoutIdleHandler(
    private val bannerView: MainAdvBannerView
) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        bannerView.refreshBanners()
        return false
    }
}

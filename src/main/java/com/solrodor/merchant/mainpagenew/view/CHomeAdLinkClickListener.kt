/*
 * A click handler for an ad: it records the click, then opens linkUrl in the hybrid page using the
 * ad view's context.
 */
package com.solrodor.merchant.mainpagenew.view

import android.view.View
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.hybrid.MerchantHybridActivity

internal class CHomeAdLinkClickListener(
    private val linkUrl: String,
    private val adView: CHomeAdView
) : (View) -> Unit {

    override fun invoke(view: View) {
        LogCenter.trackCFeedViewClick()
        MerchantHybridActivity.start(adView.context, linkUrl)
    }
}

/*
 * Fills one or two ad image slots on the home screen from the ad list in the cached publish info
 * model. bindAds picks the path by list size: with more than one entry both slots show and
 * setIvModels binds the first two, otherwise the second slot is hidden and setIvModel binds only
 * the first entry. Each bound slot loads its image through the shared loader and, if the ad's
 * is_click is 1, opens the hybrid page at its link on click. A non-clickable ad gets an empty
 * click listener that replaces any earlier one.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.solrodor.image.loader.DisplayOption
import com.solrodor.image.loader.ImageLoader
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.AdModelDetail

class HomeAdView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    private val imageLoader = ImageLoader()
    private val displayOption: DisplayOption
    var iv1: ImageView
    var iv2: ImageView

    init {
        // The same translucent color is passed for both display options.
        displayOption = DisplayOption.create(com.solrodor.merchant.R.color.trans_black, com.solrodor.merchant.R.color.trans_black)
        val adView = View.inflate(context, com.solrodor.merchant.R.layout.layout_main_ads, null)
        addView(adView)
        iv1 = adView.findViewById(R.id.iv_ad_widget_1)
        iv2 = adView.findViewById(R.id.iv_ad_widget_2)
    }

    fun bindAds() {
        // For example, a list of 3 takes this branch and binds only the first two; a list of 1 or
        // 0, or a null ads_info, takes the else branch.
        if ((CacheManager.getPublishInfoModel().order_ads_info?.ads_detail?.size ?: 0) > 1) {
            iv1.visibility = View.VISIBLE
            iv2.visibility = View.VISIBLE
            // The list is read from the cache again, so the !! depends on it not being cleared
            // since the size check.
            setIvModels(CacheManager.getPublishInfoModel().order_ads_info?.ads_detail!!)
        } else {
            iv2.visibility = View.GONE
            // This branch also runs with zero ads or a null order_ads_info, where the first slot is
            // hidden as well.
            val ad = CacheManager.getPublishInfoModel().order_ads_info?.ads_detail?.firstOrNull()
            iv1.visibility = if (ad == null) View.GONE else View.VISIBLE
            if (ad != null) setIvModel(ad)
        }
    }

    private fun setIvModels(ads: List<AdModelDetail>) {
        // Entries beyond index 1 are ignored.
        ads.forEachIndexed { index, m ->
            if (index == 0) {
                imageLoader.with(context).load(iv1, m.img_url, displayOption)
                if (m.is_click == 1) {
                    iv1.setOnClickListener {
                        // Before opening the link, the current third id is chosen by user type:
                        // customer first, then SB, otherwise empty.
                        if (CacheManager.isCustomer()) {
                            CacheManager.setCurrentThirdId("bubble_firstpage")
                        } else if (CacheManager.isSB()) {
                            CacheManager.setCurrentThirdId("bubble_firstpage_B")
                        } else {
                            CacheManager.setCurrentThirdId("")
                        }
                        MerchantHybridActivity.start(context, m.link_url)
                    }
                } else {
                    // An empty listener replaces a click handler left from an earlier bind of a
                    // clickable ad.
                    iv1.setOnClickListener { }
                }

            } else if (index == 1) {
                imageLoader.with(context).load(iv2, m.img_url, displayOption)
                if (m.is_click == 1) {
                    iv2.setOnClickListener {
                        if (CacheManager.isCustomer()) {
                            CacheManager.setCurrentThirdId("bubble_firstpage")
                        } else if (CacheManager.isSB()) {
                            CacheManager.setCurrentThirdId("bubble_firstpage_B")
                        } else {
                            CacheManager.setCurrentThirdId("")
                        }
                        MerchantHybridActivity.start(context, m.link_url)
                    }
                } else {
                    iv2.setOnClickListener { }
                }
            }
        }
    }

    private fun setIvModel(ad: AdModelDetail) {
        // The image comes from the cached list's first entry, which is the same entry bindAds
        // passes in as ad.
        imageLoader.with(context).load(iv1, CacheManager.getPublishInfoModel().order_ads_info!!.ads_detail[0].img_url, displayOption)
        if (ad.is_click == 1) {
            // In the single-ad path no third id is set before the link opens.
            iv1.setOnClickListener {
                MerchantHybridActivity.start(context, ad.link_url)
            }
        } else {
            iv1.setOnClickListener { }
        }
    }
}

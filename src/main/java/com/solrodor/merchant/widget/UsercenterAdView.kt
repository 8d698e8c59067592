/*
 * A banner ad strip that loadAds fills from the cached personal ads info, handing the list to
 * BannerAdViewPager together with indicator dots. With one ad the dots are hidden and rolling is
 * off. With any other count, dots are rebuilt (unless vpAds.flag is set) and rolling is on when
 * there is more than one ad. Clicking an ad logs a stat event and opens its link in
 * MerchantHybridActivity. pauseBanner and resumeBanner delegate to the pager, and loadAds must run
 * before any click because mActivity is lateinit.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.AdModelDetail

class UsercenterAdView  @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :

    RelativeLayout(context, attributeSet) {
    var vpAds: BannerAdViewPager
    var mContext: Context = context
    var layoutDots: LinearLayout
    var dots: MutableList<View> = mutableListOf()
    var currentIndex: Int = 0

    lateinit var mActivity: AppCompatActivity

    init {
        mContext = context
        val view = View.inflate(context, R.layout.layout_user_adview, null)
        this.addView(view)
        vpAds = view.findViewById(R.id.vp_ad_content)
        layoutDots = view.findViewById(R.id.ll_dots)
    }

    var datas: List<AdModelDetail> = ArrayList()

    fun loadAds(activity: AppCompatActivity) {
        mActivity=activity
        CacheManager.getPublishInfoModel().personal_ads_info?.let {
            datas = it.ads_detail

            // An empty list also takes the else branch: refreshDots builds no dots and showBanner
            // turns rolling off.
            if (datas.size == 1) {
                layoutDots.visibility = View.GONE
                showBanner()
            } else {
                layoutDots.visibility = View.VISIBLE
                refreshDots(datas.size)
            }
        }

    }

    private fun refreshDots(size: Int) {
        // While vpAds.flag is set, the dots are not rebuilt and the banner only resumes rolling.
        // Only the dot at vpAds.currentPos is marked.
        if (vpAds.flag) {
            if (dots.size > 1) {
                // currentPos is used directly as an index into dots; only dots.size > 1 guards it.
                dots[vpAds.currentPos].setBackgroundResource(R.drawable.icon_round_pic)
                resumeBanner()
            }
        } else {
            layoutDots.removeAllViews()
            dots.clear()
            layoutDots.visibility = View.VISIBLE
            datas.forEachIndexed { index, _ ->
                val dot = View(mContext)
                // Each dot is an 8dp square, but the margins of 8 are raw pixels.
                val layoutParams = LinearLayout.LayoutParams(dp2px(8f), dp2px(8f))
                layoutParams.setMargins(8, 0, 8, 0)
                dot.layoutParams = layoutParams
                // Only the first dot starts with the selected drawable.
                if (index == 0) {
                    dot.setBackgroundResource(R.drawable.icon_round_pic)
                } else {
                    dot.setBackgroundResource(R.drawable.icon_round_unpic)
                }
                dots.add(dot)
                layoutDots.addView(dot)
            }
            showBanner()
        }

    }

    private fun showBanner() {
        vpAds.mIvDatas = datas
        vpAds.dotDatas = dots
        // Rolling is enabled only for more than one ad, e.g. 3 ads gives true and 1 ad gives
        // false.
        vpAds.setRoll(datas.size > 1)
        vpAds.canRoll = datas.size > 1
        // The second action parameter is ignored; only the link is used.
        vpAds.setAction { link, _ ->
            onStatEvent(mContext,StatEvent.ucenter_ad_click)
            MerchantHybridActivity.start(mActivity, link)
        }

        // Scheduling happens last, after data, dots and roll flags are set on the pager.
        vpAds.scheduleNext()

    }


    fun pauseBanner() {
        vpAds.stopRoll()
    }

    fun resumeBanner() {
        vpAds .startRoll()
    }
}

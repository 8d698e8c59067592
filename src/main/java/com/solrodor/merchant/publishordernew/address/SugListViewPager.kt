/*
 * Styles the tab strip inherited from TabViewPager once, at construction, with a theme-coloured
 * solid indicator, grey tab text that darkens when selected and fixed padding, then enables
 * scrolling.
 */
package com.solrodor.merchant.publishordernew.address

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.solrodor.commonui.ResourceUtils
import com.solrodor.commonui.TabViewPager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px

class SugListViewPager(context: Context?, attrs: AttributeSet?) : TabViewPager(context, attrs) {

    init {
        getmPagerTabs().setIndicatorColor(ResourceUtils.getColor(mContext, R.color.color_main_theme))
        // Devices on API 21 or newer get a taller and wider indicator (11 and 43) than older ones
        // (10 and 30); the two checks use the same SDK condition.
        if (Build.VERSION.SDK_INT >= 21) {
            getmPagerTabs().setIndicatorHeight(11)
        } else {
            getmPagerTabs().setIndicatorHeight(10)
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getmPagerTabs().setSolidIndicatorWidth(43)
        } else {
            getmPagerTabs().setSolidIndicatorWidth(30)
        }
        getmPagerTabs().setUnderlineColor(ResourceUtils.getColor(mContext, R.color.white))
        getmPagerTabs().setUnderlineHeight(0)
        getmPagerTabs().setDividerColor(0xffffff)
        getmPagerTabs().setTextColorN(ResourceUtils.getColor(mContext, R.color.color_999999_to_888888))
        getmPagerTabs().setTextColorS(ResourceUtils.getColor(mContext, R.color.color_333333_to_222222))
        getmPagerTabs().setTextSize(ResourceUtils.sp2px(mContext, 14f))
        getmPagerTabs().setTabSelectedBold(true)
        getmPagerTabs().setTabPaddingTB(dp2px(10f))
        getmPagerTabs().setTabPaddingLR(dp2px(15f))
        getmPagerTabs().setBackgroundResource(R.color.white)
        getmPagerTabs().setSolidIndicator(true)
        getmPagerTabs().setShouldExpand(false)
        // The cast assumes the strip already sits in a RelativeLayout, so any other parent makes
        // construction throw; the params are assigned back so the 24-pixel bottom margin takes
        // effect.
        val params: RelativeLayout.LayoutParams = getmPagerTabs().layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, 24)
        getmPagerTabs().layoutParams = params
        getmPagerTabs().overScrollMode = OVER_SCROLL_NEVER

        getmPagerTabs().setTypeface(null, Typeface.NORMAL)
        setScrollble(true)
    }
}

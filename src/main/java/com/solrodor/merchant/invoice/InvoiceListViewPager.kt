/*
 * Sets up the tab strip of a pager-tabs view. It uses a solid indicator in the theme color, gray
 * text for unselected tabs and darker text for the selected one, and tabs that stretch to fill the
 * width. The view can be scrolled.
 */
package com.solrodor.merchant.invoice

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import com.solrodor.commonui.ResourceUtils
import com.solrodor.commonui.TabViewPager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px

class InvoiceListViewPager : TabViewPager{


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPagerTabs.setIndicatorColor(ResourceUtils.getColor(mContext, R.color.color_main_theme))

        // On API 21 and later the indicator is 3.84 dp high and 19.2 dp wide. On older versions
        // raw values of 11 and 32 are used instead.
        if (Build.VERSION.SDK_INT >= 21) {
            mPagerTabs.setIndicatorHeight(3.84f.dp2px().toInt())
            mPagerTabs.setSolidIndicatorWidth(19.2f.dp2px().toInt())
        } else {
            mPagerTabs.setIndicatorHeight(5 * 2 + 1)
            mPagerTabs.setSolidIndicatorWidth(32)
        }

        mPagerTabs.setUnderlineColor(ResourceUtils.getColor(mContext, com.solrodor.merchant.R.color.white))
        // With zero underline height and a divider color whose alpha byte is 0, neither the
        // underline nor the dividers show.
        mPagerTabs.setUnderlineHeight(0)
        mPagerTabs.setDividerColor(0xffffff)
        mPagerTabs.setTextColorN(ResourceUtils.getColor(mContext, com.solrodor.merchant.R.color.color_999999_to_888888))
        mPagerTabs.setTextColorS(ResourceUtils.getColor(mContext, com.solrodor.merchant.R.color.color_333333_to_222222))
        mPagerTabs.setTextSize(ResourceUtils.toPx(mContext, 15f))
        mPagerTabs.setTabSelectedBold(false)
        mPagerTabs.setTabPaddingTB(ResourceUtils.toPx(mContext, 11.0f))
        mPagerTabs.setTabPaddingLR(ResourceUtils.toPx(mContext, 0f))
        mPagerTabs.setBackgroundResource(com.solrodor.merchant.R.color.white)
        mPagerTabs.setSolidIndicator(true)
        mPagerTabs.setShouldExpand(true)
        mPagerTabs.setViewPager(mViewPager, 0)
        setScrollble(true)


    }
}

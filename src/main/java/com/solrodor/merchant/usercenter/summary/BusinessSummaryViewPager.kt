/*
 * Shows four fixed period tabs: yesterday, current week, current month and last month. Each tab
 * owns one BusinessSummaryView, created once and reused for every load. init styles the tab strip
 * a single time. setData can then be called repeatedly: it binds each period of the model to its
 * view, sets the tab subtitle to the period's interval in brackets, and finally hands the same tab
 * list to setList so the strip redraws.
 */
package com.solrodor.merchant.usercenter.summary

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.solrodor.commonui.ResourceUtils
import com.solrodor.commonui.pager.BaseTabViewPager
import com.solrodor.commonui.pager.PagerTab
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getString
import com.solrodor.merchant.model.GetBusinessSummaryModel

class BusinessSummaryViewPager(context: Context, attrs: AttributeSet?) : BaseTabViewPager(context, attrs){

    // 昨日、本周、本月、上月
    private val yesterdayTab = PagerTab(BusinessSummaryView(context), R.string.yesterday.getString())
    private val currentWeekTab = PagerTab(BusinessSummaryView(context), R.string.current_week.getString())
    private val currentMonthTab = PagerTab(BusinessSummaryView(context), R.string.current_month.getString())
    private val lastMonthTab = PagerTab(BusinessSummaryView(context), R.string.last_month.getString())


    /**
     * The list order is the order the tabs appear in the strip.
     */
    private val tabs: List<PagerTab> = listOf(
            yesterdayTab,
            currentWeekTab,
            currentMonthTab,
            lastMonthTab)

    init {
        getmPagerTabs().setIndicatorColor(ResourceUtils.getColor(context, R.color.color_main_theme))

        // RoundRectIndicator draws nothing below API 21, so the smaller values here only affect
        // the base drawing path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getmPagerTabs().setIndicatorHeight(11)
            getmPagerTabs().setSolidIndicatorWidth(43)
        } else {
            getmPagerTabs().setIndicatorHeight(10)
            getmPagerTabs().setSolidIndicatorWidth(30)
        }
        getmPagerTabs().setSolidIndicator(false)
        getmPagerTabs().tabDrawer = RoundRectIndicator
        getmPagerTabs().setUnderlineColor(ResourceUtils.getColor(context, R.color.white))
        getmPagerTabs().setUnderlineHeight(0)
        getmPagerTabs().setDividerColor(0xffffff)
        getmPagerTabs().setTextColorN(ResourceUtils.getColor(context, R.color.color_999999_to_888888))
        getmPagerTabs().setTextColorS(ResourceUtils.getColor(context, R.color.color_333333_to_222222))
        getmPagerTabs().setTextSize(ResourceUtils.dp2px(context, 16f))
        getmPagerTabs().setTabSelectedBold(true)
        getmPagerTabs().setTabPaddingTB(ResourceUtils.dp2px(context, 10f))
        // The 21 dp side padding matches the offset RoundRectIndicator adds to tab.x, so changing
        // one without the other misaligns the indicator.
        getmPagerTabs().setTabPaddingLR(ResourceUtils.dp2px(context, 21f))
        getmPagerTabs().setBackgroundResource(R.color.white)
        getmPagerTabs().setShouldExpand(false)

        // The cast requires the strip's parent to be a RelativeLayout; it gets a 5 dp margin on
        // each side.
        val pagerLP = getmPagerTabs().layoutParams as RelativeLayout.LayoutParams
        pagerLP.setMargins(dp2px(5f), 0, dp2px(5f), 0)
        getmPagerTabs().layoutParams = pagerLP

        getmPagerTabs().overScrollMode = View.OVER_SCROLL_NEVER
        getmPagerTabs().setup(null, 0)
        setScrollble(true)
    }

    override fun getTabExTextSize(): Int {
        return 11
    }

    override fun getTabExTextColorN(): Int {
        return getColorFromRID(R.color.color_888888)
    }

    override fun getTextPadding(): Int {
        return dp2px(2f)
    }

    /**
     * Each view is bound even when its period is null. A null period clears the subtitle. A
     * present one with time_interval "x" gives the subtitle "(x)".
     */
    fun setData(data: GetBusinessSummaryModel){
        yesterdayTab.view.let {
            (it as BusinessSummaryView).bind(data.last_day, yesterdayTab.title)
            yesterdayTab.subtitle = if (data.last_day == null) null else "(${data.last_day?.time_interval})"
        }

        currentWeekTab.view.let {
            (it as BusinessSummaryView).bind(data.the_week, currentWeekTab.title)
            currentWeekTab.subtitle = if (data.the_week == null) null else  "(${data.the_week?.time_interval})"
        }

        currentMonthTab.view.let {
            (it as BusinessSummaryView).bind(data.the_month, currentMonthTab.title)
            currentMonthTab.subtitle = if (data.the_month == null) null else  "(${data.the_month?.time_interval})"
        }

        lastMonthTab.view.let {
            (it as BusinessSummaryView).bind(data.last_month, lastMonthTab.title)
            lastMonthTab.subtitle = if (data.last_month == null) null else  "(${data.last_month?.time_interval})"
        }

        // This runs after all four subtitles are set, so the strip is rebuilt with the current
        // values.
        setList(tabs)
    }
}

/*
 * Shows a schedule web page with three day tabs: today, tomorrow and the day after. start passes
 * an encoded URL as an extra, and onCreate decodes it. onCreate then labels the tabs with
 * month.day dates, adds the fragment and loads the bare URL with Today highlighted. Each tab tap
 * clears all the tabs, highlights its own and reloads the page with a dateid parameter for that
 * day.
 */
package com.solrodor.merchant.knightmanage

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.getColorFromRID
import kotlinx.android.synthetic.main.activity_knight_schedu_web.*
import java.net.URLDecoder
import java.text.SimpleDateFormat

class KnightScheduWebActivity:BaseActivity() {
    companion object {
        private const val WEB_URL = "url"

        private const val WEB_FRAGMENT = "webFragment"

        /**
         * parseUrlExtra reads the url back under the same key and decodes it, so callers pass it
         * encoded.
         */
        fun start(mContext: Context, url: String) {
            KnightScheduWebActivity@ mContext.startActivity(Intent(mContext, KnightScheduWebActivity::class.java).also{
                it.putExtra(WEB_URL, url)

            })
        }
    }

    private var webUrl: String = ""
    private var scheduleFragment = ScheduleWebFragment.newInstance("bridge.js", "sficmc")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knight_schedu_web)
        parseUrlExtra()
        setupViews()
    }

    private fun parseUrlExtra() {
        // A missing extra becomes an empty string, which skips decoding and leaves webUrl empty.
        var scheduleUrl = intent.getStringExtra(WEB_URL) ?: ""
        if (scheduleUrl.isNotEmpty()) {
            scheduleUrl = URLDecoder.decode(scheduleUrl)
        }
        webUrl = scheduleUrl
    }

    private fun setupViews() {
        // resetDayTabs must run before a tab is highlighted, because it returns every tab to gray,
        // regular weight and a hidden underline; each tab handler repeats this order.
        resetDayTabs()
        timeTodayNameTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
        timeTodayNameTv.typeface = Typeface.DEFAULT_BOLD
        timeTodayValueTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
        timeTodayLine.visibility = View.VISIBLE
        updateDateLabels()
        supportFragmentManager.beginTransaction().also {
            it.replace(R.id.knightSchdueFl, scheduleFragment, WEB_FRAGMENT).commit()
        }
        knight_schdue_title_back.setOnClickListener {
            finish()
        }
        knightSchdueRuleIv.setOnClickListener {
        }
        timeTodayLl.setOnClickListener {
            resetDayTabs()
            timeTodayNameTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            timeTodayNameTv.typeface = Typeface.DEFAULT_BOLD
            timeTodayValueTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            timeTodayLine.visibility = View.VISIBLE
            // The separator is '&' when the url already has a query ('?'), and '?' otherwise. For
            // "a?b=1" the result is "a?b=1&dateid=" followed by eight digits of year, month and
            // day.
            val schduleUrl = webUrl + (webUrl.contains("?").let { if (it) "&" else "?" })+ "dateid=" + formatDateCompact(System.currentTimeMillis())
            scheduleFragment.loadUrl(schduleUrl)
        }
        timeTomorrowLl.setOnClickListener {
            resetDayTabs()
            timeTomorrowNameTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            timeTomorrowNameTv.typeface = Typeface.DEFAULT_BOLD
            timeTomorrowValueTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            timeTomorrowLine.visibility = View.VISIBLE
            // One day is 1000*60*60*24 = 86,400,000 ms, an Int that widens to Long when it is
            // added to the current time.
            val schduleUrl = webUrl + (webUrl.contains("?").let { if (it) "&" else "?" }) + "dateid=" + formatDateCompact(System.currentTimeMillis() + 1000 * 60 * 60 * 24)
            scheduleFragment.loadUrl(schduleUrl)

        }

        timeLastDayLl.setOnClickListener {
            resetDayTabs()
            timeLastDayNameTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            timeLastDayNameTv.typeface = Typeface.DEFAULT_BOLD
            timeLastDayValueTv.setTextColor(getColorFromRID(R.color.color_333333_to_222222))
            timeLastDayLine.visibility = View.VISIBLE
            // Two days is 172,800,000 ms, still within Int range, so the multiplication cannot
            // overflow before it widens.
            val schduleUrl  = webUrl + (webUrl.contains("?").let { if (it) "&" else "?" }) + "dateid=" + formatDateCompact(System.currentTimeMillis() + 2 * 1000 * 60 * 60 * 24)
            scheduleFragment.loadUrl(schduleUrl)
        }

        // The first load carries no dateid, even though the Today tab is already highlighted.
        scheduleFragment.loadUrl(webUrl)

    }

    private fun updateDateLabels() {
        // All three labels come from one clock read, so they stay consecutive even if the call
        // spans midnight.
        val timeSys = System.currentTimeMillis()
        timeTodayValueTv.text = formatDateMonthDay(timeSys)
        timeTomorrowValueTv.text = formatDateMonthDay(timeSys + 1000 * 60 * 60 * 24)
        timeLastDayValueTv.text = formatDateMonthDay(timeSys + 1000 * 60 * 60 * 24 * 2)
    }

    fun resetDayTabs() {
        timeTodayNameTv.setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        timeTodayNameTv.typeface = Typeface.DEFAULT
        timeTodayValueTv.setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        timeTodayLine.visibility = View.GONE
        timeTomorrowNameTv.setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        timeTomorrowNameTv.typeface = Typeface.DEFAULT
        timeTomorrowValueTv.setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        timeTomorrowLine.visibility = View.GONE
        timeLastDayNameTv.setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        timeLastDayNameTv.typeface = Typeface.DEFAULT
        timeLastDayValueTv.setTextColor(getColorFromRID(R.color.color_999999_to_888888))
        timeLastDayLine.visibility = View.GONE
    }

    fun formatDateCompact(sysTime: Long): String {//format like yyyyMMdd
        // The formatter uses the default time zone, so dateid follows the device's local calendar
        // day, matching the labels from formatDateMonthDay.
        val sFormat = SimpleDateFormat("yyyyMMdd")
        return sFormat.format(sysTime)
    }

    fun formatDateMonthDay(sysTime: Long): String {//format like MM.dd
        val sFormat = SimpleDateFormat("MM.dd")
        return sFormat.format(sysTime)
    }

}

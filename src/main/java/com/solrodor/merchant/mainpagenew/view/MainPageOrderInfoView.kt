package com.solrodor.merchant.mainpagenew.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.centIntToStrYuan
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.mainpagenew.CPublishFragment
import com.solrodor.merchant.mainpagenew.SmallBPublishFragment
import com.solrodor.merchant.publishordernew.wheel.FetTimeCWheel
import com.solrodor.merchant.publishordernew.wheel.FetTimeSBWheel
import com.solrodor.merchant.publishordernew.wheel.FetchTimeWheel
import com.solrodor.merchant.publishordernew.wheel.ProductTypeWheel

class MainPageOrderInfoView(context: Context) : LinearLayout(context) {

    inner class TipClickListener : OnClickListener {
        override fun onClick(v: View?) {
            // A new tip popup is built on every click, replacing the previous listener reference.
            // It is shown over the activity's decor view at offset 0,0.
            orderInfoListener = OrderInfoListener(mFragment.mActivity, CacheManager.getPublishInfoModel().tip_list) {
                // A tip of 0 means no tip. It is stored as an empty string, not "0", and the label
                // is cleared to match.
                tipMoney = if (it == 0) {
                    ""
                } else {
                    it.toString()
                }

                val tipView = findViewById<TextView>(R.id.id.tv_view_orderinfo_tip)
                tipView.text = if (it == 0) {
                    ""
                } else {
                    // The tip arrives in cents; the label shows it converted to yuan, while
                    // tipMoney keeps the raw cent count as text.
                    centIntToStrYuan(it)
                }
                // Any change to tip, cargo or time makes the chosen coupon and red packet stale,
                // so both are dropped before the price is fetched again.
                currCouponModel = null
                currRedPacketModel = null

                mFragment.apply {
                    // Only the small-B fragment gets flagged stale here. Other fragments just call
                    // refreshPrice.
                    if (this is SmallBPublishFragment) {
                        setPriceStale(true)
                        setPriceType("1")
                        setCouponStale(true)
                    }
                    refreshPrice()
                }
            }
            orderInfoListener?.showAtLocation(mFragment.mActivity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * Used where a row must stay tappable-looking but ignore taps.
     */
    object NoOpClickListener : OnClickListener {
        override fun onClick(v: View?) {
            // Do nothing
        }
    }

    inner class CargoClickListener : OnClickListener {
        override fun onClick(v: View?) {
            when {
                // Customers skip the type-and-weight wheel and go straight to refreshOrderInfo.
                CacheManager.isCustomer() -> {
                    refreshOrderInfo()
                }
                else -> {
                    mFragment.activity!!.onStatEvent(StatEvent.orderedit_cargo_click)

                    val list = CacheManager.getPublishInfoModel().product_type_info
                    typeAndWeightWheel = ProductTypeWheel(mFragment.mActivity, mFragment.mActivity.window.decorView, list) { wheel, proDesc, proType, weight ->
                        productType = CacheManager.getPublishInfoModel().product_type_info?.find { it.product_type.toString() == proType }
                        this@MainPageOrderInfoView.weight = weight
                        findViewById<TextView>(R.id.id.tv_view_orderinfo_cargo).text = proDesc
                        wheel.dismiss()
                        (mFragment as? CPublishFragment)?.run {
                            setPriceStale(true)
                            setPriceType("1")
                        }

                        (mFragment as? SmallBPublishFragment)?.run {
                            setPriceStale(true)
                            setPriceType("1")
                        }

                        (mFragment as? CPublishFragment)?.run {
                            setCouponStale(true)
                        }

                        (mFragment as? SmallBPublishFragment)?.run {
                            setCouponStale(true)
                        }

                        currCouponModel = null
                        currRedPacketModel = null

                        mFragment.refreshPrice()
                    }
                    typeAndWeightWheel.show()
                }
            }
        }
    }

    inner class TimeClickListener : OnClickListener {
        override fun onClick(v: View?) {
            mFragment.activity!!.onStatEvent(StatEvent.orderedit_time_click)
            // The new small-B business check runs first and wins over the customer check, so a
            // small-B user never reaches the customer or default wheels.
            if (CacheManager.isNewSBBusiness()) {
                fetTimeSBWheel = FetTimeSBWheel(mFragment.mActivity, mFragment.mActivity.window.decorView, CacheManager.getPublishInfoModel().servicetime_start, CacheManager.getPublishInfoModel().servicetime_end) { wheel, isASAP, exceptTime, exceptTimeMillis ->
                    exceptTimeStr = exceptTime
                    findViewById<TextView>(R.id.id.tv_view_orderinfo_time).text = exceptTimeStr
                    // The small-B branch writes isPickNow and exceptPickUpTime; the other branches
                    // write isASAP and exceptTime instead.
                    this@MainPageOrderInfoView.isPickNow = isASAP
                    // Seconds, not milliseconds: the wheel hands back a millisecond timestamp, so
                    // dividing by 1000 gives epoch seconds, e.g. 1700000000000 becomes 1700000000.
                    // Integer division drops any sub-second remainder.
                    this@MainPageOrderInfoView.exceptPickUpTime = exceptTimeMillis / 1000
                    wheel.dismiss()
                    (mFragment as? SmallBPublishFragment)?.run {
                        setPriceStale(true)
                        setCouponStale(true)
                        setPriceType("1")
                    }
                    currCouponModel = null
                    currRedPacketModel = null
                    mFragment.refreshPrice()
                }
                fetTimeSBWheel.show()
            } else when {
                CacheManager.isCustomer() -> {
                    // A failure here, including the cast to CPublishFragment, is swallowed, so the
                    // tap simply shows no wheel.
                    try {
                        // If the interval or reserve is missing, 10 and 45 are used in their
                        // place.
                        fetTimeCWheel = FetTimeCWheel(
                                mFragment.mActivity,
                                mFragment.mActivity.window.decorView,
                                CacheManager.getPublishInfoModel().servicetime_start,
                                CacheManager.getPublishInfoModel().servicetime_end,
                                (mFragment as CPublishFragment).getSelectedTime(),
                                CacheManager.getPublishInfoModel().pick_time_interval ?: 10,
                                CacheManager.getPublishInfoModel().pick_time_reserve ?: 45
                        ) { wheel, isASAP, exceptTime, exceptTimeMillis ->
                            exceptTimeStr = exceptTime
                            findViewById<TextView>(R.id.id.tv_view_orderinfo_time).text = exceptTimeStr
                            this@MainPageOrderInfoView.isASAP = isASAP
                            // Stored in seconds like the small-B branch, so both pickup times
                            // share one unit.
                            this@MainPageOrderInfoView.exceptTime = exceptTimeMillis / 1000
                            wheel.dismiss()
                            (mFragment as? CPublishFragment)?.run {
                                setPriceStale(true)
                                setCouponStale(true)
                                setPriceType("1")
                            }
                            currCouponModel = null
                            currRedPacketModel = null
                            mFragment.refreshPrice()
                        }
                        fetTimeCWheel.show()
                    } catch (e: Exception) {
                        // ignored
                    }
                }
                else -> {
                    fetchTimeWheel = FetchTimeWheel(mFragment.mActivity, mFragment.mActivity.window.decorView, CacheManager.getPublishInfoModel().servicetime_start, CacheManager.getPublishInfoModel().servicetime_end) { wheel, isASAP, exceptTime, exceptTimeMillis ->

                        exceptTimeStr = exceptTime
                        findViewById<TextView>(R.id.id.tv_view_orderinfo_time).text = exceptTimeStr
                        this@MainPageOrderInfoView.isASAP = isASAP
                        this@MainPageOrderInfoView.exceptTime = exceptTimeMillis / 1000
                        wheel.dismiss()
                        (mFragment as? CPublishFragment)?.run {
                            setPriceStale(true)
                            setCouponStale(true)
                            setPriceType("1")
                        }
                        currCouponModel = null
                        currRedPacketModel = null
                        mFragment.refreshPrice()
                    }
                    fetchTimeWheel.show()
                }
            }
        }
    }
}

package com.solrodor.merchant.mainpagenew

import com.solrodor.merchant.R
import com.solrodor.merchant.mainpagenew.view.MainPageAddressInfoView

/**
 * The small-B home publish page. The order rows mark the price and the coupons stale when the
 * cargo, time or tip change; the next refreshPrice reads the marks.
 */
open class SmallBPublishFragment : MainPageFragment() {

    private var priceStale = false
    private var couponStale = false
    private var timeSelected = false
    private var priceType = ""

    fun setPriceStale(stale: Boolean) {
        priceStale = stale
    }

    fun setPriceChanged(changed: Boolean) {
        priceStale = changed
    }

    fun setCouponStale(stale: Boolean) {
        couponStale = stale
    }

    fun setTimeSelected(selected: Boolean) {
        timeSelected = selected
    }

    fun setPriceType(type: String) {
        priceType = type
    }

    fun setCouponMode(mode: String) {
        priceType = mode
    }

    override fun isAddressReady(): Boolean =
        view?.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address)?.isAddressFilled() == true
}

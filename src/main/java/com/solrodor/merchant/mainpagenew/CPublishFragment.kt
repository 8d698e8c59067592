package com.solrodor.merchant.mainpagenew

import com.solrodor.merchant.model.PayType

/**
 * The customer home publish page. The order rows mark the price and the coupons stale when the
 * cargo, time or pay type change, read the city and the pickup time chosen before, and hand the
 * month-card pay choice back through the pay-type listener; the next refreshPrice reads the marks.
 */
open class CPublishFragment : MainPageFragment() {

    private var priceStale = false
    private var couponStale = false
    private var timeSelected = false
    private var priceType = ""
    private var couponMode = ""
    private var cityName = ""
    private var selectedTime: String? = null
    private var payType: PayType = PayType.Online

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
        couponMode = mode
    }

    fun setCityName(city: String) {
        cityName = city
    }

    fun getCityName(): String = cityName

    fun setSelectedTime(time: String?) {
        selectedTime = time
    }

    /**
     * The label of the pickup time chosen before, preselected when the time wheel opens again.
     */
    fun getSelectedTime(): String? = selectedTime

    /**
     * Called with the pay type the user picks in the month-card dialog: the price is worked out
     * again for it.
     */
    fun getPayTypeListener(): (PayType) -> Unit = { type ->
        payType = type
        priceStale = true
        refreshPrice()
    }
}

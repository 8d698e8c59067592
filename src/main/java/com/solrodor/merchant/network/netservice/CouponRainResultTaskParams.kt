package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.network.NetworkAPIs

/**
 * Asks for the coupons won in one coupon-rain activity.
 */
class CouponRainResultTaskParams(val activity_id: String) : BaseRequestData() {
    override val path: String get() = NetworkAPIs.COUPON_RAIN_RESULT
}

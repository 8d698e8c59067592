/*
 * Parameters for the set-coupon-read path, with all ids passed in one coupon_ids String.
 */
package com.solrodor.merchant.network.netservice

data class CouponReadTaskParams(
    val coupon_ids: String
) : BaseRequestData() {

    override val path: String get() = "/crm/mobile/marketing/setcouponread"

}

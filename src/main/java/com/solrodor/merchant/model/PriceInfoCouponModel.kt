/*
 * Coupon and red-envelope lists offered with a price quote, each with its own count.
 */
package com.solrodor.merchant.model

class PriceInfoCouponModel {
    var available_number: Int? = null
    var coupon_list: MutableList<CouponListItemModel>? = null
    var red_envelope_list: MutableList<CouponListItemModel>? = null
    var red_envelope_number: Int? = null
}

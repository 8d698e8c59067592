/*
 * Holds one coupon's id, type, name and fee, all as non-null strings.
 */
package com.solrodor.merchant.model

data class RewardCouponDetail(
    var coupon_id: String,
    var coupon_type: String,
    var coupon_name: String,
    var coupon_fee: String
)

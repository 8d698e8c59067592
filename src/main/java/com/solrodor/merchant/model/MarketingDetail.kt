/*
 * Groups coupon and red envelope entries as two mutable lists of CouponItemDetail.
 */
package com.solrodor.merchant.model

data class MarketingDetail(
    var coupons: MutableList<CouponItemDetail>,
    var red_envelopes: MutableList<CouponItemDetail>
)

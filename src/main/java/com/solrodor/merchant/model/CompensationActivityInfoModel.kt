/*
 * Holds compensation coupons, acceptance-over info and a rule link; is_accept_over defaults to the
 * string "0".
 */
package com.solrodor.merchant.model

class CompensationActivityInfoModel(
    var finish_direct_coupon: DirectCouponModel?,
    var accept_over_info: AcceptOverInfoModel?,
    var over_direct_coupon: DirectCouponModel?,
    var accept_rule_url: String?,
    var is_accept_over:String? = "0",
)

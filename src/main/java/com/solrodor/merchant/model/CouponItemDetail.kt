/*
 * Holds one coupon in a bundle; its id, type, name, amount and claim limit are all required
 * non-null strings.
 */
package com.solrodor.merchant.model

/**
 * 券打包详情
 */
data class CouponItemDetail(
    var coupons_id:String,// 优惠券id
    var coupons_type:String,// 优惠券类型
    var coupons_name:String,// 优惠券名称
    var coupons_fee:String,// 优惠券金额
    var max_amount:String// 优惠券可领取上限
){
    override fun toString(): String {
        return "CouponItemDetail(coupons_id=$coupons_id, coupons_type=$coupons_type, coupons_name=$coupons_name, coupons_fee=$coupons_fee, max_amount=$max_amount)"
    }
}

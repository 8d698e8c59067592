/*
 * Declares the tip-coupon payment request: its Params carry the order ids and coupon list string
 * and name the endpoint path.
 */
package com.solrodor.merchant.network.netservice

class PayOrderTipCouponTask : BaseTaskNew<PayOrderTipCouponTask.Params, BaseResponse<Any>>() {
    /**
     * 支付小费券参数
     */
    data class Params(
            val user_order_id: String? = null,
            val tc_order_id: String,
            val gratuity_coupon_list: String
    ) : BaseJsonRequestData() {
        override val path: String get() = "/basic/tip/payordertipcoupon"
    }
}

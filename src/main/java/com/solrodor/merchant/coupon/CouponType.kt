/*
 * Pairs each of two coupon states with an integer code and a name string.
 */
package com.solrodor.merchant.coupon

enum class CouponType constructor(val typeInt: Int, val typeName: String) {
    AVAILABLE(0, "优惠券"), UNAVAILABLE(3, "已失效优惠券")
}

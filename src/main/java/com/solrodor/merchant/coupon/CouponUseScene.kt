package com.solrodor.merchant.coupon

/**
 * 优惠券的一个使用场景: 场景 id (与 use_occasion 中的 id 对应) 和它的名称。
 */
data class CouponUseScene(val id: String, val name: String)

/*
 * Immutable pair of nullable coupon text fields, compared by value.
 */
package com.solrodor.merchant.model

data class DirectCouponModel(
        val content: String?,
        val info: String?
)

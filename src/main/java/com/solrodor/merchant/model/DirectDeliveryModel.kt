/*
 * Immutable delivery quote of three nullable strings, compared by value.
 */
package com.solrodor.merchant.model

data class DirectDeliveryModel(
        val expect_time: String?,
        val user_money: String?,
        val diff_time: String?
)

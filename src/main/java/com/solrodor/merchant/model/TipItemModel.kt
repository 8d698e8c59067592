/*
 * Immutable tip amount and availability string; both are nullable, and a data class compares by
 * value.
 */
package com.solrodor.merchant.model

data class TipItemModel(
    val tip_money: Int?,
    val is_available: String?
)

/*
 * Holds an order's amount and expiry time as strings, each empty by default.
 */
package com.evrario.lib_cashier_core.model

data class CashierOrderInfoModel(
    val amount: String = "",
    val expire_time: String = ""
)

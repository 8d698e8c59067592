package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 收银台-订单查询结果
 */
data class CashierQueryResultModel(
    var status: String? = null
)

/*
 * Holds order info and payment methods, both null unless supplied; isSuccess starts false.
 */
package com.evrario.lib_cashier_core.model

data class CashierInfoModel(
    var isSuccess: Boolean = false,
    val order_info: CashierOrderInfoModel? = null,
    val pay_method: List<CashierPayTypeModel>? = null
)

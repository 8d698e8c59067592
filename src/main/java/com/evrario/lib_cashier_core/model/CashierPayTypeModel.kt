package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 收银台android端-支付渠道
 */
data class CashierPayTypeModel (
    val type: String = "",
    val name: String = "",
    val icon: String = "",
    val enable: String = "",
    val extra: CashierPayTypeExtraModel? = null,
    var hasChecked: Boolean = false // 是否选中
)

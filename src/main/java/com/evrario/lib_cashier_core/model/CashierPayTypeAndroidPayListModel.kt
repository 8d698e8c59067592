package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 收银台android端-手机支付列表项
 */
data class CashierPayTypeAndroidPayListModel (
    val phone_type: String? = null,
    val name: String? = null,
    val icon: String? = null
)

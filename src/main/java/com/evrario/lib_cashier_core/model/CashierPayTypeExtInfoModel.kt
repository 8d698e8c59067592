package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 收银台android端-渠道信息
 */
data class CashierPayTypeExtInfoModel (
    val android_pay_list: MutableList<CashierPayTypeAndroidPayListModel>? = null,
    val sub_icon: String? = null
)

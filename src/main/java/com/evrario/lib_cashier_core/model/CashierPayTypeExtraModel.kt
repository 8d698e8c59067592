package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 收银台android端-渠道信息
 */
data class CashierPayTypeExtraModel (
    val desc: String? = null,
    val link: CashierPayTypeExtraLinkModel? = null,
    val channel_ext_info: CashierPayTypeExtInfoModel? = null
)

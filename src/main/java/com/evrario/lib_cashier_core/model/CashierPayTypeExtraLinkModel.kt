package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 收银台android端-跳转链接
 */
data class CashierPayTypeExtraLinkModel (
    val name: String? = null,
    val url: String? = null
)

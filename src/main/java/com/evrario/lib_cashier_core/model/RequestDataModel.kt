package com.evrario.lib_cashier_core.model

/**
 * <p>
 * 支付请求参数
 */
data class RequestDataModel (
        val jsonRequestData: String? = null
)

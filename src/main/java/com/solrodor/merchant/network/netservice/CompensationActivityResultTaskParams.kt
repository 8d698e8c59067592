/*
 * Parameters for the compensation result query, keyed by order id alone.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取赔付结果 请求参数
 */
data class CompensationActivityResultTaskParams(
        // 订单号
        val order_id:String
) : BaseRequestData() {
    override val path: String
        get() = "/basic/market/getactivityresult"
}

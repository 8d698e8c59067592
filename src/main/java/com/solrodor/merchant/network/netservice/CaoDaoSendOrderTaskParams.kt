/*
 * Request parameters for creating an order directly; pay_type defaults to 1.
 */
package com.solrodor.merchant.network.netservice

data class CaoDaoSendOrderTaskParams(
        val user_order_id: String,
        val pay_type: Int? = 1 // 支付方式，不传默认为 1
) : BaseRequestData() {
    override val path: String
        get() = "/na/order/createorderdirectly"
}

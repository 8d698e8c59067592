/*
 * Takes only a required process_id, and the path targets the order pay channel route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取支付渠道
 * */
data class PayChannelKAParams(
    val process_id: String  //operadtepaytoken 下单产生id
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/order/getpaychannel"
}

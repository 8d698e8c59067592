/*
 * Carries a required process_id and an optional tip_id, which is empty by default, for the
 * individual pay channel route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取支付渠道
 * */
data class PayChannelBParams(
    val process_id: String, //operadtepaytoken 下单产生id
    val tip_id:String = "", //加小费id
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/getpaychannel"
}

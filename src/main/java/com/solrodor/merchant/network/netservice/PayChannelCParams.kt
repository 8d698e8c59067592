/*
 * Both ids default to empty, and the path targets the user pay channel route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取支付渠道
 * */
data class PayChannelCParams(
    val process_id: String = "", //operadtepaytoken 下单产生id
    val tip_id:String = "", //加小费id

) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/user/getpaychannel"
}

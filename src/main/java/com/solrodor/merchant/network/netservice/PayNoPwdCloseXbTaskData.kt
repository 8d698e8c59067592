/*
 * An open base class that carries only pwd, and its path targets the individual close route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 关闭、开启小额免密支付
 * */
open class PayNoPwdCloseXbTaskData(
    open val pwd: String

) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/closenopwdpay"
}

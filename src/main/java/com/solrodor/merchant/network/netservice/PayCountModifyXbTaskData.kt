/*
 * An open base class that holds count_id and pwd, and its subclasses override these fields and the
 * path.
 */
package com.solrodor.merchant.network.netservice

/**
 * 修改免密支付账号
 * */
open class PayCountModifyXbTaskData(
    open val count_id: String, //免密支付开通账号
    open val pwd: String

) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/modifynopwdpaynum"
}

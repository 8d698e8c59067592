/*
 * An open base class where count_id defaults to empty, pwd and paypubkey are required, and the
 * path targets the individual auth route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 开通、加密小额免密支付
 * */
open class PayNoPwdXbTaskData(
    open val count_id: String = "", //免密支付开通账号
    open val pwd: String,
    open val paypubkey: String //口令加密字符串

) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/authnopwd"
}

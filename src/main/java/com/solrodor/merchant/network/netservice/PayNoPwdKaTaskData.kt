/*
 * Forwards count_id, which is empty by default, along with pwd and paypubkey to its parent, and
 * the path uses the common open route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 开通、加密项目小额免密支付
 * */
data class PayNoPwdKaTaskData(

    override val count_id: String = "", //免密支付开通账号
    override val pwd: String,
    override val paypubkey: String //口令加密字符串

) : PayNoPwdXbTaskData(count_id, pwd, paypubkey) {
    override val path: String get() = "/crm/mobile/common/openfreesecret"
}

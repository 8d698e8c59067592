/*
 * Holds the nine string fields for a new invoice header and names its endpoint by overriding path
 * from BaseRequestData.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceInfoAddParam(
    val invoice_type: String,//：发票抬头类型
    val invoice_name: String,//：抬头名
    val receive_phone: String,//：收件人手机
    val receive_email: String,//：收件人邮箱
    val invoice_code: String,//：纳税人识别号
    val company_address: String,//：企业地址
    val company_phone: String,//：企业电话
    val bank: String,//：开户银行
    val bank_account: String,//：开户账号
) : BaseRequestData() {
    /**
     * The getter returns the same fixed path on every call.
     */
    override val path: String
        get() = "/crm/mobile/invoice/addinvoice"
}

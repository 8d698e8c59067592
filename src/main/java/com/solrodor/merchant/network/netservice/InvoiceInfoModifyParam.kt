/*
 * Holds the invoice_id of an existing record plus the same nine header fields as the add request,
 * in the same order, and names the modify endpoint by overriding path.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceInfoModifyParam(val invoice_id:String,//id
                                  val invoice_type: String,//：发票抬头类型
                                  val invoice_name: String,//：抬头名
                                  val receive_phone: String,//：收件人手机
                                  val receive_email: String,//：收件人邮箱
                                  val invoice_code: String,//：纳税人识别号
                                  val company_address: String,//：企业地址
                                  val company_phone: String,//：企业电话
                                  val bank: String,//：开户银行
                                  val bank_account: String//：开户账号
) : BaseRequestData() {
    /**
     * Apart from the leading invoice_id field, this path is the only difference from the add
     * request.
     */
    override val path: String
        get() = "/crm/mobile/invoice/modifyinvoice"
}

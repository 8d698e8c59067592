/*
 * One saved invoice title entry. invoiceID normalizes the raw id, and isCompanyType is true only
 * when invoice_type is 2.
 */
package com.solrodor.merchant.model

class InvoiceInfoListItemModel {
    private var invoice_id: String? = ""
    /**
     * Unlike the history row, this getter returns null rather than an empty string when the id is
     * null or fails to parse. For example, "88.0" yields "88".
     */
    var invoiceID: String? = ""
        get() =
            // 含".0"时按浮点数解析后取整
            if (invoice_id?.contains(".0") == true) invoice_id?.toDoubleOrNull()?.toLong()?.toString()
            else invoice_id
    var invoice_type: Int? = -1
    var invoice_name: String? = ""
    var invoice_code: String? = ""
    var receive_phone: String? = ""
    var receive_email: String? = ""
    var company_address: String? = ""
    var company_phone: String? = ""
    var bank: String? = ""
    var bank_account: String? = ""
    var isCompanyType: Boolean? = false
        get() = invoice_type == 2

}

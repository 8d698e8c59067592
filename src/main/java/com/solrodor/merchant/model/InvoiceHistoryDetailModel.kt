/*
 * Full detail of one invoice request. Three derived flags read raw codes: open_status 1 enables
 * PDF viewing, type 1 marks the order type, and invoice_type 2 marks the company type.
 */
package com.solrodor.merchant.model

class InvoiceHistoryDetailModel {
    var open_invoice_id: String? = ""
    var invoice_id: String? = ""
    var invoice_type: Int? = -1
    var invoice_name: String? = ""
    var receive_phone: String? = ""
    var receive_email: String? = ""
    var invoice_code: String? = ""
    var invoice_content: String? = ""
    var company_address: String? = ""
    var company_phone: String? = ""
    var bank: String? = ""
    var bank_account: String? = ""
    var open_status: Int? = -1
    var open_time: String? = ""
    var open_amount: String? = ""
    var open_order_num: Int? = -1
    var type: Int? = -1
    var order_start_time: Long? = -1
    var order_end_time: Long? = -1
    var invoice_url_list: List<String>? = null
    /**
     * The getter ignores the stored value and its false initializer, so assigning this property
     * never changes what is read.
     */
    var canViewPDF: Boolean? = false
        get() = open_status == 1

    var isOrderType: Boolean? = true
        get() = type == 1
    /**
     * When invoice_type keeps its -1 default, this reads false despite the true initializer.
     */
    var isCompanyType: Boolean? = true
        get() = invoice_type == 2
}

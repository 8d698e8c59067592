/*
 * One invoice history row whose raw id is normalized for display through openInvoiceID.
 */
package com.solrodor.merchant.model

class InvoiceHistoryListItemModel {
    private var open_invoice_id: String? = ""
    /**
     * For example, "12345.0" contains ".0", parses to 12345.0 and yields "12345". An unparsable
     * value or a null id yields an empty string.
     */
    var openInvoiceID: String = ""
        get() =
            // 含".0"时按浮点数解析后取整
            if (open_invoice_id?.contains(".0") == true) open_invoice_id?.toDoubleOrNull()?.toLong()?.toString()
                    ?: ""
            else open_invoice_id ?: ""
    var open_time: String? = ""
    var open_status: Int? = -1
    var open_amount: String? = ""
    var open_order_num: Int? = -1

}

package com.solrodor.merchant.network.netservice

/**
 * No page_size field is sent, unlike InvoiceDetailListParam.
 */
data class InvoiceHistoryDetailListParam(
    val open_invoice_id: String,
    val page_no: String,
) : BaseRequestData() {
    override fun getPath(): String {
        return "/crm/mobile/invoice/getopenorderlist"
    }
}

/*
 * Paging request for orders within one invoice; unlike InvoiceDetailListParam it sends no
 * page_size.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceHistoryDetailListParam(
    val open_invoice_id: String,
    val page_no: String,
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/invoice/getopenorderlist"
    }
}

/*
 * Request data for the issued-invoice list, carrying only the page number as a string.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceHistoryListParams(
    val page_no: String,
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/invoice/openinvoicelist"
    }
}

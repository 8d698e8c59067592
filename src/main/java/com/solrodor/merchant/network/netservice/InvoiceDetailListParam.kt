/*
 * Paging request for orders not yet invoiced; page numbers travel as strings, and page_size
 * defaults to "20".
 */
package com.solrodor.merchant.network.netservice

data class InvoiceDetailListParam(
    val type: String,
    val page_no: String,
    val page_size: String = "20"
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/invoice/getunopenorderlist"
    }

}

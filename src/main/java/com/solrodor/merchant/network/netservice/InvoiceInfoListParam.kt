/*
 * Wraps page_no, kept as a String, and names the invoice list endpoint.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceInfoListParam(
    val page_no: String
) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/invoice/invoicelist"
}

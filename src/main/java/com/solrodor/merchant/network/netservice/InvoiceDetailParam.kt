/*
 * Request data naming the issued invoice to load by its open_invoice_id.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceDetailParam(
    val open_invoice_id: String,
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/invoice/openinvoicedetail"
    }
}

/*
 * Holds only invoice_id and names the deletion endpoint through path.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceInfoDelParam(
    val invoice_id: String
) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/invoice/deleteinvoice"
}

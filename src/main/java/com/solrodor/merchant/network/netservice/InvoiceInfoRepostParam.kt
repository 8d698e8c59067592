/*
 * Holds open_invoice_id and receive_email and names the endpoint for sending an invoice again.
 */
package com.solrodor.merchant.network.netservice

data class InvoiceInfoRepostParam(
    val open_invoice_id: String,
    val receive_email: String
) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/invoice/sendinvoiceagain"
}

/*
 * Holds the open-invoice fields, with open_stub as an Int, and is a plain class rather than a data
 * class.
 */
package com.solrodor.merchant.network.netservice

class InvoiceOpenTaskParams(
    val type: String,
    val invoice_id: String,
    val order_ids: String,//订单号
    val open_stub: Int
) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/invoice/openinvoice"
}

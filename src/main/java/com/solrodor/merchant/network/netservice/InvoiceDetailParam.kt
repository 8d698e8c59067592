package com.solrodor.merchant.network.netservice

data class InvoiceDetailParam(
    val open_invoice_id: String,
) : BaseRequestData() {

    override fun getPath(): String {
        return "/crm/mobile/invoice/openinvoicedetail"
    }
}

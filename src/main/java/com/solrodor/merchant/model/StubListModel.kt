/*
 * Paged result: total, page count, page size and current page default to -1, and list holds
 * InvoiceDetailListItemModel rows.
 */
package com.solrodor.merchant.model

class StubListModel {
    var email: String? = ""
    var total: Int? = -1
    var list: List<InvoiceDetailListItemModel>? = null
    var page_count: Int? = -1
    var page_size: Int? = -1
    var cur_page: Int? = -1

}

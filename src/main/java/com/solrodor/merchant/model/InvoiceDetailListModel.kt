/*
 * One page of invoice detail rows with paging counters, each defaulting to -1 when absent.
 */
package com.solrodor.merchant.model

class InvoiceDetailListModel {
    var total: Int? = -1
    var page_count: Int? = -1
    var cur_page: Int? = -1
    var page_size: Int? = -1
    var list: List<InvoiceDetailListItemModel>? = null
}

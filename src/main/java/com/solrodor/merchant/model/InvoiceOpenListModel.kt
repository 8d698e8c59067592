/*
 * Paged invoice detail rows with non-null fields, where list starts as an empty mutable list
 * rather than null.
 */
package com.solrodor.merchant.model

class InvoiceOpenListModel{
     var total: Int = -1
     var page_count: Int = -1
     var cur_page: Int = -1
     var page_size: Int = -1
     var list: List<InvoiceDetailListItemModel> = mutableListOf()
}

/*
 * Holds one page of order items plus paging counters, which start at -1.
 */
package com.solrodor.merchant.model

class OrderListModel {

    var order_list: List<OrderListItemModel>? = null
    var total: Int? = -1
    var page_count: Int? = -1
    var cur_page: Int? = -1
    var page_size: Int? = -1
}

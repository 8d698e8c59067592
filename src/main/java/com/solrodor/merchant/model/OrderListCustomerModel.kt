/*
 * Holds a nullable list of order items and paging counts, each count starting at -1 until
 * assigned.
 */
package com.solrodor.merchant.model

/**
 * 订单列表最外层数据结构
 */
class OrderListCustomerModel {

    var order_list: MutableList<OrderListItemCustomerModel>? = null

    var total: Int? = -1

    var page_count: Int? = -1

    var cur_page: Int? = -1

    var page_size: Int? = -1
}

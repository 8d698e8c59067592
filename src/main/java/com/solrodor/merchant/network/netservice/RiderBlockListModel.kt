/*
 * One page of blocked riders with paging counters; all fields nullable.
 */
package com.solrodor.merchant.network.netservice

data class RiderBlockListModel(
        val total: Int?,
        val page_count: Int?,
        val cur_page: Int?,
        val page_size: Int?,
        val list: List<RiderBlockItemModel>? = null
)

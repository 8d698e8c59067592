/*
 * Order search parameters with a type, a free search condition, a time range and integer paging,
 * unlike the string paging of the month card list.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * This is not a data class, so equality is by reference.
 */
class OrderSearchTaskParams(val order_type:String,
                            val search_condition:String,
                            val order_start_time:String,
                            val order_end_time:String,
                            val page_no:Int,
                            val page_size:Int):BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/order/getorderlist"
    }
}

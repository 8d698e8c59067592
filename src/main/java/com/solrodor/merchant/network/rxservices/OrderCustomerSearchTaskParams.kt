/*
 * Order search parameters filtered by type, receiver phone and a time range, with integer paging.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * This is a plain class rather than a data class, so instances compare by identity and get no
 * generated copy or toString.
 */
class OrderCustomerSearchTaskParams(val order_type:String,
                                    val receiver_phone:String,
                                    val order_start_time:String,
                                    val order_end_time:String,
                                    val page_no:Int,
                                    val page_size:Int):BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/user/getorderlist"
    }
}

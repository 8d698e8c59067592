/*
 * Paged order-list parameters with no shop_ids, where search_condition is the only field that is
 * nullable and has a default.
 */
package com.solrodor.merchant.network.netservice

class OrderListNewSBTaskParams(val order_type:String,
                                   val order_start_time:String, val order_end_time:String, val page_no:Int, val page_size :Int,val search_condition:String? = "" ):BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/individual/getorderlist"
    }
}

/*
 * Parameters for one page of an order list, filtered by order_type, time range and shop_ids, with
 * every field required.
 */
package com.solrodor.merchant.network.netservice

class OrderListCustomerTaskParams(val order_type:String, val order_start_time:String, val order_end_time:String, val shop_ids:String, val page_no:Int, val page_size:Int):BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/user/getorderlist"
    }
}

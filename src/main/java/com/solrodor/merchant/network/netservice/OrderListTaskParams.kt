/*
 * Holds the same fields as OrderListCustomerTaskParams, all required, but returns a different
 * path.
 */
package com.solrodor.merchant.network.netservice

class OrderListTaskParams(val order_type:String,
    val order_start_time:String, val order_end_time:String, val shop_ids:String, val page_no:Int, val page_size :Int):BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/order/getorderlist"
    }
}

/*
 * Parameters for order tab counts: only operate_type is required, while the time range and
 * shop_ids default to null.
 */
package com.solrodor.merchant.network.netservice

class OrderListCountTaskParams(val operate_type:String, val order_start_time:String? = null, val order_end_time:String? = null, val shop_ids:String? = null): BaseRequestData(){
    override val path: String get() {
        return "/na/common/ordertabstatistic"
    }
}

/*
 * Parameters for fetching one order's details, identified by order_id together with process_id.
 */
package com.solrodor.merchant.network.netservice

/**
 * K端获取订单详情
 */
data class OrderDetailParams(val order_id:String,val process_id:String):BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/order/getorderinfo"
    }

}

/*
 * Parameters for an order info lookup, keyed by two order ids plus an info_type string.
 */
package com.solrodor.merchant.network.netservice

data class OrderDetailCParams(val tc_order_id:String, val user_order_id:String,val info_type:String):BaseRequestData(){
    override val path: String get() {
        return "/na/order/getorderinfo"
    }

}

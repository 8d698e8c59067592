/*
 * Parameters for an order detail lookup by tc_order_id and user_order_id, without an info_type.
 */
package com.solrodor.merchant.network.netservice

data class OrderDetailTaskXBParams(val tc_order_id:String, val user_order_id:String):BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/individual/getorderinfo"
    }
}

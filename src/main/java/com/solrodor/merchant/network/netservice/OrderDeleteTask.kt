/*
 * Declares an order-deletion request marked as GET that carries two order identifiers and expects
 * a response whose body is typed only as Any.
 */
package com.solrodor.merchant.network.netservice

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

/**
 * 删除订单
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class OrderDeleteTask: BaseTaskNew<OrderDeleteTask.Params, BaseResponse<Any>>(){

    data class Params(
        @field:UrlParam
        val order_id:String,
        @field:UrlParam
        val user_order_id:String,
    ):BaseRequestData(){
        override val path: String get() {
            return "/basic/order/deleteorder"
        }
    }
}

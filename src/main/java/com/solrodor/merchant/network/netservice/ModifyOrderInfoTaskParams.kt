/*
 * Request parameters for `ModifyOrderInfoTask`: a single user_order_id, sent to the paymodifyorder
 * path.
 */
package com.solrodor.merchant.network.netservice

class ModifyOrderInfoTaskParams(
    val user_order_id: String
) : BaseRequestData() {

    override val path: String get() {
        return "/na/order/paymodifyorder"
    }

}

package com.solrodor.merchant.network.netservice

class ModifyOrderInfoTaskParams(
    val user_order_id: String
) : BaseRequestData() {

    /**
     * Path of the modify-order request.
     */
    override fun getPath(): String {
        return "/na/order/paymodifyorder"
    }

}

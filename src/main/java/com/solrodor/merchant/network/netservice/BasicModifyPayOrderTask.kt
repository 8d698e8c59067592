/*
 * Task that posts only an order id to `/basic/order/paymodifyorder` and expects a
 * `ModifyOrderInfoModel` payload.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.ModifyOrderInfoModel

//付费
class BasicModifyPayOrderTask :
    BaseTaskNew<BasicModifyPayOrderTask.Params, BaseResponse<ModifyOrderInfoModel>>() {
    /**
     * As a data class, equality and `toString` use only order_id.
     */
    data class Params(val order_id: String) : BaseRequestData() {
        override val path: String
            get() = "/basic/order/paymodifyorder"
    }

}

/*
 * Sends an order id and an Int tip amount to the individual addtips path, with its params nested
 * inside the task.
 */
package com.solrodor.merchant.network.netservice

class TipFeeAddCETask: BaseTaskNew<TipFeeAddCETask.Params, BaseResponse<Any>>(){
    data class Params(
        val tc_order_id: String,
        val tip_money: Int
    ):BaseRequestData(){
        override val path: String get() {
            return "/crm/mobile/individual/addtips"
        }
    }
}

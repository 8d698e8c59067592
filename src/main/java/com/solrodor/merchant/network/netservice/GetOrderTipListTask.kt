/*
 * Order tip-list task. Its params hold the merchant order id and the tc order id. Either may be
 * omitted, in which case it takes its declared default, and the result is a BaseResponse of
 * OrderTipListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderTipListModel

/**
 * 获取订单小费
 */
class GetOrderTipListTask : BaseTaskNew<GetOrderTipListTask.Params, BaseResponse<OrderTipListModel>>() {

    data class Params(
            val user_order_id: String = "",  // 商户订单id
            val tc_order_id: String = ""  // tc订单id
    ) : BaseRequestData() {
        override val path: String get() {
            return "/basic/tip/getordertiplist"
        }
    }
}

/*
 * Request data for adding a tip to an order: the order id, the tip amount and an optional shop id,
 * sent to the addtips path.
 */
package com.solrodor.merchant.network.rxservices.order

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 订单详情 -- 添加小费
 */

data class TipFeeAddKaData(
        var tc_order_id: String,
        var tip_money: String,
        var shop_id: String?
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/common/addtips"
    }
}

/*
 * Request data that holds only the order id, with its path fixed to the gettiplist endpoint.
 */
package com.solrodor.merchant.network.rxservices.order

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 订单详情 -- 小费记录
 */

data class TipFeeListKaData(
        var tc_order_id: String
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/common/gettiplist"
    }
}

/*
 * Request data for the tip process id path: a tc order id, the tip money and a shop id, all as
 * strings.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class TipPayIDTaskKaData(
        val tc_order_id: String,
        val tip_money: String,
        val shop_id: String
): BaseRequestData() {
    override val path: String get() = "/crm/mobile/order/gettipprocessid"
}

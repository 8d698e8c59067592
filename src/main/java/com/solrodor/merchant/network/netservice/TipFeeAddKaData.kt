/*
 * Tip request body with a string amount and an optional shop id.
 */
package com.solrodor.merchant.network.netservice

data class TipFeeAddKaData(
    var tc_order_id: String,
    var tip_money: String,
    var shop_id: String?
): BaseRequestData() {
    override val path: String get() = "/crm/mobile/common/addtips"
}

/*
 * Carries a time range, paging values and user_phone, which is empty by default, for the unpaid
 * order list route.
 */
package com.solrodor.merchant.network.netservice

class OrderListUnpaidTaskParams(
    val order_start_time: String,
    val order_end_time: String,
    val page_no: Int,
    val page_size: Int,
    val user_phone: String = ""
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/order/getunpaidorderlist"
}

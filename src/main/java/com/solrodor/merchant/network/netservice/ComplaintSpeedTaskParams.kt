/*
 * Request parameters carrying an order id for the complaint-info endpoint path.
 */
package com.solrodor.merchant.network.netservice

data class ComplaintSpeedTaskParams(
    val order_id: String
) : BaseRequestData() {
    override val path: String get() = "/basic/complaint/getinfobyorderid"
}

/*
 * Request data for the exceptionrenew path: an order id plus the user's coordinates, address and
 * house number, all passed as strings.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

class RepostOrderTaskParams(
        val order_id: String,
        val user_lat: String,
        val user_lng: String,
        val user_address: String,
        val user_housenu: String
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/order/exceptionrenew"
}

/*
 * Request data that identifies the rider and the order for the unblock-rider path.
 */
package com.solrodor.merchant.network.netservice

data class RiderBlockCancelParams(
        val rider_id: String,
        val rider_name: String,
        val order_id: String
) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/common/unblockrider"

}

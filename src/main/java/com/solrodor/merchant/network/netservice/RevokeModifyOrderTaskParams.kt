/*
 * Request data that names one order by its id for the revoke path.
 */
package com.solrodor.merchant.network.netservice

data class RevokeModifyOrderTaskParams(val order_id: String) : BaseRequestData() {
    override val path: String
        get() = "/basic/order/revokemodifyorder"
}

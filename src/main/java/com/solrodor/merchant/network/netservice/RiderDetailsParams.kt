/*
 * Request for a rider's comments by rider_id; tc_order_id may be null.
 */
package com.solrodor.merchant.network.netservice

data class RiderDetailsParams(
        val rider_id: String,
        val tc_order_id: String?
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/common/getridercomment"
    }

}

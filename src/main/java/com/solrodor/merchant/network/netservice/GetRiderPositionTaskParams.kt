/*
 * Request data for the rider-position lookup; each of the three order and shop identifiers is
 * optional and defaults to null.
 */
package com.solrodor.merchant.network.netservice

class GetRiderPositionTaskParams(

    val tc_order_id: String? = null,

    val user_order_id: String? = null,

    val shop_id: String? = null

) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/common/getriderposition"
    }

}

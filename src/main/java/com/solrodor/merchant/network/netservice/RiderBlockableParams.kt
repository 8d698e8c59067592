/*
 * Carries a single rider_id to the blockfrontjudge endpoint path.
 */
package com.solrodor.merchant.network.netservice

data class RiderBlockableParams(
        val rider_id: String
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/common/blockfrontjudge"
    }

}

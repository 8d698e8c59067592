/*
 * Request data for checking an inviter token, which is required; upgrade_type defaults to 1 when
 * omitted.
 */
package com.solrodor.merchant.network.netservice

class InviteCodeVerifyTaskParams(
    val inviter_token: String,
    val upgrade_type: Int = 1
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/individual/checkinvitertoken"
    }
}

/*
 * A plain class rather than a data class, so it gets no generated equals, copy or toString.
 */
package com.solrodor.merchant.network.netservice

class EnterpriseConfigTaskParams(
    val business_type: String = ""
) : BaseRequestData() {

    override val path: String get() = "/crm/mobile/user/getconst"

}

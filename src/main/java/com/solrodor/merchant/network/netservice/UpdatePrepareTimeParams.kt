/*
 * Shop prepare-time data: a nullable prepare_time_list string, an Int other_time and a
 * prepare_time_version string, with the updatepreparetime path.
 */
package com.solrodor.merchant.network.netservice

class UpdatePrepareTimeParams(
    val prepare_time_list: String?,
    val other_time: Int,
    val prepare_time_version: String
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/shop/updatepreparetime"
    }
}

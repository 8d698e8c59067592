/*
 * Parameters for unbinding a developer, identified by app_id alone.
 */
package com.solrodor.merchant.network.netservice

data class DeveloperUnBindParams(
    val app_id: String
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/unbinddeveloper"
}

/*
 * Parameters for binding a developer, carrying both new_app_id and app_id.
 */
package com.solrodor.merchant.network.netservice

data class DeveloperBindParams(val new_app_id: String, val app_id: String) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/binddeveloper"
}

package com.solrodor.merchant.network.netservice

/**
 * app_id picks which developer binding to remove.
 */
data class DeveloperUnBindParams(
    val app_id: String
) : BaseRequestData() {
    override fun getPath(): String = "/crm/mobile/individual/unbinddeveloper"
}

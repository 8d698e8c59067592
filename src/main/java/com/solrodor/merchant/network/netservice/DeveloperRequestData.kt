/*
 * Paged developer-list parameters: page_no is required, page_size defaults to "20" and name
 * defaults to null.
 */
package com.solrodor.merchant.network.netservice

data class DeveloperRequestData(
    val name: String? = null,
    val page_no: String,
    val page_size: String = "20"
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/getdeveloperlist"
}

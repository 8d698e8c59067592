/*
 * Parameters for the address-list path; city_name is required and has no default.
 */
package com.solrodor.merchant.network.netservice

data class CxAddressListTaskParams(
    val city_name: String
) : BaseRequestData() {

    override val path: String get() = "/crm/common/getcxaddresslist"

}

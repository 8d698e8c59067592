package com.solrodor.merchant.network.netservice

/**
 * city_name limits the address list to one city.
 */
data class CxAddressListTaskParams(
    val city_name: String
) : BaseRequestData() {

    override fun getPath(): String = "/crm/common/getcxaddresslist"

}

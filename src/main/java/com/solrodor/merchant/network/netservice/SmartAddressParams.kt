package com.solrodor.merchant.network.netservice

/**
 * The free-text address is the only input for the suggestion lookup.
 */
data class SmartAddressParams(
        val address: String
) : BaseRequestData() {

    override fun getPath(): String {
        return "/na/address/getpoisuglist"
    }
}

/*
 * Sends one free-text address string to the getpoisuglist path.
 */
package com.solrodor.merchant.network.netservice

data class SmartAddressParams(
        val address: String
) : BaseRequestData() {

    override val path: String get() {
        return "/na/address/getpoisuglist"
    }
}

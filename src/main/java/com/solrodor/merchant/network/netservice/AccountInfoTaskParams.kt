/*
 * Request data with no fields; it only overrides the endpoint path.
 */
package com.solrodor.merchant.network.netservice

class AccountInfoTaskParams : BaseRequestData() {
    override val path: String get() = "/crm/mobile/account/getuserinfo"
}

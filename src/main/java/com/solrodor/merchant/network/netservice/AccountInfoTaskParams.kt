package com.solrodor.merchant.network.netservice

/**
 * Request with no fields beyond the base request data.
 */
class AccountInfoTaskParams : BaseRequestData() {
    override fun getPath(): String = "/crm/mobile/account/getuserinfo"
}

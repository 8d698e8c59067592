package com.solrodor.merchant.network.netservice

/**
 * Asks for the customer's publish page info (the same reply as the user info request).
 */
class CpublishInfoTaskData : BaseRequestData() {
    override val path: String get() = "/crm/mobile/user/getuserinfo"
}

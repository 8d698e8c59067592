package com.solrodor.merchant.network.netservice

/**
 * Carries no fields, so the request sends only the path.
 */
class GetPrepareTimeParams : BaseRequestData() {
    override fun getPath(): String = "/crm/mobile/shop/getpreparetime"
}

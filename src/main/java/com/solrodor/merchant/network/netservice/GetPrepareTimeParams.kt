/*
 * Request data with no fields, giving only the shop prepare-time path.
 */
package com.solrodor.merchant.network.netservice

class GetPrepareTimeParams : BaseRequestData() {
    override val path: String get() = "/crm/mobile/shop/getpreparetime"
}

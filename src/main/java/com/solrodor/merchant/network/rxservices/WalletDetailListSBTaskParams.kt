package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * Same shape as the KA params, but with a different endpoint.
 */
data class WalletDetailListSBTaskParams (val page_no: String) : BaseRequestData() {

    override fun getPath(): String = "/crm/mobile/individual/getusertradelist"
}

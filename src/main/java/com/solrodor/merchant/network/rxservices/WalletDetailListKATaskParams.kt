package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * page_no is sent as a String, not a number.
 */
data class WalletDetailListKATaskParams (val page_no: String) : BaseRequestData() {

    override fun getPath(): String = "/crm/mobile/common/getbalancedetail"
}

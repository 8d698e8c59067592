/*
 * Paged request carrying page_no as a String; its path returns the common getbalancedetail
 * endpoint.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class WalletDetailListKATaskParams (val page_no: String) : BaseRequestData() {

    override val path: String get() = "/crm/mobile/common/getbalancedetail"
}

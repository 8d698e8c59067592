/*
 * Paged request carrying page_no as a String; its path returns the individual getusertradelist
 * endpoint.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class WalletDetailListSBTaskParams (val page_no: String) : BaseRequestData() {

    override val path: String get() = "/crm/mobile/individual/getusertradelist"
}

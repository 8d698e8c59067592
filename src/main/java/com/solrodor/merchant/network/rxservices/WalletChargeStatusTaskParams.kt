/*
 * Request data holding the pay_wallet_id to query; its path returns the wallet getrechargestatus
 * endpoint.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class WalletChargeStatusTaskParams (val pay_wallet_id: String): BaseRequestData () {

    override val path: String get() = "/crm/mobile/wallet/getrechargestatus"
}

/*
 * Holds a process id, a prepay bill id and the wallet password unchanged, and supplies a fixed
 * wallet pay-order path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class WalletPayTaskCData (
    val process_id: String,
    val prepay_bill_id: String,
    val wallet_pwd: String
): BaseRequestData() {

    override val path: String
        get() = "/crm/mobile/wallet/walletpayorder"
}

/*
 * Holds the fields of a wallet order payment request and names the endpoint path it is sent to.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.getAESPwd

class WalletOrderPayTaskParams (
    val pay_type: String,
    val process_id: String,
    val prepay_bill_id: String,
    wallet_pwd: String,
    val paypubkey: String,
    val platform: String = "app",
    val timestamp: String,
    val sign: String

) : BaseRequestData() {
    /**
     * Here the name refers to the constructor argument, so an empty password stays empty and any
     * other value is stored only after passing through getAESPwd.
     */
    val wallet_pwd = if (wallet_pwd.isEmpty()) "" else getAESPwd(wallet_pwd)

    override val path: String get() {
        return "/crm/mobile/individual/newwalletpayorder"
    }
}

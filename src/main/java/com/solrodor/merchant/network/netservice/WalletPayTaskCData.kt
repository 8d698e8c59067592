/*
 * Holds the process, prepaid-bill and wallet-password fields sent to the wallet pay-order path.
 */
package com.solrodor.merchant.network.netservice

/**
 * 余额支付
 */
data class WalletPayTaskCData(val process_id:String, val prepay_bill_id:String,val wallet_pwd:String) : BaseRequestData() {

    override val path =  "/crm/mobile/wallet/walletpayorder"
}

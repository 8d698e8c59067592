/*
 * Carries one wallet order payment request as an immutable value whose platform defaults to "app";
 * the caller must pass every other field.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class WalletOrderPayKaTaskData(val pay_type:String,
                                    val wallet_pwd: String,
                                    val paypubkey: String,
                                    val process_id: String,
                                    val platform: String = "app",
                                    val timestamp: String,
                                    val tip_id: String,
                                    val process_type: String,
                                    val shop_id: String,
                                    val sign: String) : BaseRequestData() {
    /**
     * A getter that returns a constant, so each instance reports the same endpoint whatever its
     * field values.
     */
    override val path: String get() = "/crm/mobile/order/walletpayorder"
}

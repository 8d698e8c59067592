/*
 * Carries one wallet order payment request, identified by process_id and prepay_bill_id, as an
 * immutable value whose platform defaults to "app".
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 小B模式支付订单
 */
data class WalletPayXbTaskData(
        val process_id: String,
        val prepay_bill_id: String,
        val pay_type: String,
        val paypubkey: String,
        val wallet_pwd: String,
        val platform: String = "app",
        val timestamp: String,
        val sign: String
) : BaseRequestData() {
    /**
     * Each instance returns the same constant endpoint path.
     */
    override val path: String get() {
        return "//crm/mobile/individual/newwalletpayorder"
    }
}

/*
 * Groups two request payload types for wallet order payment under a task whose responses carry a
 * PayUrlModel. Each payload supplies its own endpoint path.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.PayUrlModel

class WalletPayTaskC : BaseTaskNew<BaseRequestData, BaseResponse<PayUrlModel>>() {
    data class WalletPayTaskCData(
        val process_id: String,
        val prepay_bill_id: String,
        val wallet_pwd: String
    ) : BaseRequestData() {
        override val path: String get() {
            return "/crm/mobile/wallet/walletpayorder"
        }
    }

    /**
     * Unlike the payload above, this one adds an integer type and lets wallet_pwd default to an
     * empty string.
     */
    data class WalletCompanyPayCParams(
        val type: Int,
        val process_id: String,
        val prepay_bill_id: String,
        val wallet_pwd: String = ""
    ) : BaseRequestData() {
        override val path: String get() {
            return "//crm/mobile/wallet/walletpayorder"
        }
    }

}

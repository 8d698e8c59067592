package com.solrodor.merchant.shunshoufu

import android.app.Activity
import android.content.Intent
import com.solrodor.merchant.model.FreePwdInfoModel
import com.solrodor.merchant.wallet.WalletInputPwdActivity

/**
 * Pays an order from the wallet balance: asks for the wallet password (WalletInputPwdActivity, which
 * sends the pay request) and reports the steps to the cashier page.
 */
class CashierHelper(private val activity: Activity, private val callback: CashierCallback) {

    interface CashierCallback {
        /** the password page is open, the payment is being checked */
        fun showVerifying()

        /** the payment went through */
        fun onVerified()

        /** back to choosing: the payment didn't go through */
        fun showConfirm()

        /** the result of the password page, as it came */
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    fun pay(processId: String, preBillId: String, freePwdInfo: FreePwdInfoModel?) {
        callback.showVerifying()
        WalletInputPwdActivity.startPayForResult(activity, processId, preBillId, freePwdInfo?.no_auth_reason ?: "", BALANCE_PAY_TYPE)
    }

    /**
     * True when the result is the password page's (request 291): 200 is a payment made.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != PAY_REQUEST_CODE) return false
        if (resultCode == 200) {
            callback.onVerified()
        } else {
            callback.showConfirm()
            callback.onResult(requestCode, resultCode, data)
        }
        return true
    }

    companion object {
        private const val PAY_REQUEST_CODE = 291
        /** the balance channel's id in the pay channel list */
        private const val BALANCE_PAY_TYPE = 4
    }
}

package com.solrodor.merchant.wallet.manager

import android.content.Intent

/**
 * Hands the wallet password page's result (request 291, started by [PayManager.pay]) to the pay
 * callback attached to [PayManager].
 */
object PayResultManager {

    private const val WALLET_PAY_REQUEST_CODE = 291

    /**
     * True when the result was the wallet payment's and went to the pay callback.
     */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = PayManager.payCallback ?: return false
        if (requestCode != WALLET_PAY_REQUEST_CODE) return false
        callback.onActivityResult(requestCode, resultCode, data)
        return true
    }
}

package com.solrodor.merchant.wallet.manager

import android.content.Intent

/**
 * Hands an activity's result to the running wallet payment (PayManager): true when it was the
 * wallet password page's result and has been taken.
 */
object PayResultManager {

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            PayManager.handleResult(requestCode, resultCode, data)
}

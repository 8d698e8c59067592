package com.solrodor.merchant.shunshoufu

import android.content.Intent

/**
 * The outcome of a payment made through the pay page (wallet or pay channels).
 */
object ShunShouFuPay {

    interface PayResultCallback {
        fun onPaySuccess()

        fun onPayCancel()

        fun onPayFail()

        /** a result of the pay page as it came back */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }
}

/*
 * Close button handler: sets result code 200, as the close event does, then finishes the activity.
 */
package com.solrodor.merchant.wallet

import android.view.View

/**
 * 关闭
 */
internal class ChargeCloseClickListener(private val activity: WalletChargeCardActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.setResult(200)
        activity.finish()
    }
}

/*
 * Retry action for the error view: sends the charge info request again.
 */
package com.solrodor.merchant.wallet

internal class ReloadAction(private val activity: WalletChargeCardActivity) : Function0<Unit> {
    override fun invoke() {
        activity.requestChargeCardInfo()
    }
}

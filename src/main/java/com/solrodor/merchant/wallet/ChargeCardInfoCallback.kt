/*
 * Handles the charge info reply. It always dismisses the loading indicator first. On success it
 * stores the model on the activity, sets the visibility of the gift-rule link, and either fills
 * the card list or shows the error view. On a result error it shows the error view.
 */
package com.solrodor.merchant.wallet

import android.view.View
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.network.netservice.ChargeInfoListTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.widget.ErrorBlankView

internal class ChargeCardInfoCallback(private val activity: WalletChargeCardActivity) : Function1<ChargeInfoListTask, Unit> {
    override fun invoke(task: ChargeInfoListTask) {
        activity.hideLoading()
        when (val resultStatus = task.resultStatus) {
            is SealedResponseResultStatus.Success -> {
                val chargeModel = resultStatus.guardResponse.result
                // A null result skips every update, so chargeInfoModel stays unset and the views
                // keep their current state.
                chargeModel?.run {
                    activity.chargeInfoModel = this
                    // A null gift_rule does not count as empty here, so the link stays visible;
                    // only an empty string hides it.
                    activity.findViewById<TextView>(R.id.iv_wallet_charge_rule).visibility = if (activity.chargeInfoModel.gift_rule?.isEmpty() == true) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

                    // Only an empty card_type list shows the error view. Otherwise the list goes
                    // to the adapter and the error view is hidden.
                    if (card_type?.isEmpty() == true) {
                        activity.findViewById<ErrorBlankView>(R.id.ebv_wallet_charge).showError()
                    } else {
                        activity.chargeCardAdapter.setNewItem(card_type)
                        activity.findViewById<ErrorBlankView>(R.id.ebv_wallet_charge).hide()
                    }
                }
            }

            is SealedResponseResultStatus.ResultError -> {
                activity.findViewById<ErrorBlankView>(R.id.ebv_wallet_charge).showError()
            }
        }
    }
}

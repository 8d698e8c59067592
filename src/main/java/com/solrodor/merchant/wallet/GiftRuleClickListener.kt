/*
 * Gift rule link handler: shows a dialog whose message is gift_rule from the loaded charge info,
 * with a single confirm button wired to DismissDialogAction.
 */
package com.solrodor.merchant.wallet

import android.view.View
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle

/**
 * 赠送规则
 */
internal class GiftRuleClickListener(private val activity: WalletChargeCardActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Reads chargeInfoModel, so it depends on ChargeCardInfoCallback having stored a reply
        // first.
        DialogBuilder.create(activity)
            .setTitle("赠送规则")
            .setMessage(activity.chargeInfoModel.gift_rule)
            .addButton(
                DialogButton(
                    "我知道了",
                    ButtonStyle.Primary,
                    DismissDialogAction
                )
            )
            .build().show()
    }
}

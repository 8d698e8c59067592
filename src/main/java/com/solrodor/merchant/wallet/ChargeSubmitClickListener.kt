/*
 * Submit button handler. With a card selected, it opens WalletChargeActivity; with none selected,
 * it shows a toast asking the user to pick an amount.
 */
package com.solrodor.merchant.wallet

import android.view.View
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.ext.showToast

/**
 * 去支付
 */
internal class ChargeSubmitClickListener(private val activity: WalletChargeCardActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The selected item is serialized to JSON with Gson. A null is_has_pwd is replaced by 0
        // and a null token by an empty string. This reads chargeInfoModel, so a reply must already
        // have been stored.
        activity.chargeCardAdapter.selectedItem?.run {
            WalletChargeActivity.launch(
                    activity,
                    false,
                    Gson().toJson(this),
                    activity.chargeInfoModel.is_has_pwd ?: 0,
                    activity.chargeInfoModel.token ?: "",
                    activity.giftRule,
                    activity.sourcePage,
                    activity.shouldShowTitle()
            )
        } ?: run {
            activity.getString(R.string.plz_select_charge_num)
                    .let { showToast(it) }
        }
    }
}

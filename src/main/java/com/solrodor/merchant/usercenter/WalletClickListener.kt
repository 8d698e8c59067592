/*
 * On click, logs the c_usercenter_wallet stat event and then starts WalletInfoActivity. It adds
 * FLAG_ACTIVITY_NEW_TASK when the stored context is not an Activity, because Android requires a
 * new task in that case.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.wallet.WalletInfoActivity

class WalletClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        onStatEvent(context, StatEvent.c_usercenter_wallet)
        val intent = Intent(context, WalletInfoActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

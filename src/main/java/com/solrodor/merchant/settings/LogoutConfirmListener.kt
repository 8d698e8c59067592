/*
 * Dialog click handler that closes the dialog, then logs out through PassportManager.
 */
package com.solrodor.merchant.settings

import android.content.DialogInterface
import com.solrodor.merchant.passport.PassportManager

object LogoutConfirmListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        PassportManager.logout()
    }
}

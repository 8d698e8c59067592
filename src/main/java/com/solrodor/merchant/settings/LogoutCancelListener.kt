/*
 * Dialog click handler that only dismisses the dialog and does nothing else.
 */
package com.solrodor.merchant.settings

import android.content.DialogInterface

object LogoutCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}

/*
 * Handler for the cancel button of the customer service dialog: it closes the dialog without
 * placing a call.
 */
package com.solrodor.merchant.updatemerchant

import android.content.DialogInterface

/**
 * 联系客服
 */
internal object ServiceDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

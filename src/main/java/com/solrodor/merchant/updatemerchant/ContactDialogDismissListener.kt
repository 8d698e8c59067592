/*
 * Handler for the cancel button of the business contact dialog: it closes the dialog without
 * placing a call.
 */
package com.solrodor.merchant.updatemerchant

import android.content.DialogInterface

/**
 * 联系业务员
 */
internal object ContactDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

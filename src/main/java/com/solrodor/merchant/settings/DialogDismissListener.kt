/*
 * Dialog click handler whose only effect is closing the dialog it came from.
 */
package com.solrodor.merchant.settings

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}

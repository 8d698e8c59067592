/*
 * Cancel button of the optional prompt: closing it also clears UpdateManager's prompt flag.
 */
package com.solrodor.merchant.common

import android.content.DialogInterface

object CreateNormalUpdateCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/*
 * Handler for the negative button of the discard dialog: it only closes the dialog and leaves the
 * screen open.
 */
package com.solrodor.merchant.updatemerchant

import android.content.DialogInterface

/**
 * 取消dialog的监听器
 * 继续编辑
 */
internal object DiscardDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

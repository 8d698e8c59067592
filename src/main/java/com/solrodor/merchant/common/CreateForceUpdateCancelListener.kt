package com.solrodor.merchant.common

import android.content.DialogInterface

/**
 * Stateless singleton reused by every force-update dialog.
 */
object CreateForceUpdateCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Leaving a forced update closes the app's pages.
        dialog?.dismiss()
        MessageManager.notify(Message.Type.CLOSE)
    }

}

package com.solrodor.merchant.common

import android.content.DialogInterface

/**
 * Stateless singleton reused by every force-update dialog.
 */
object CreateForceUpdateCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

}

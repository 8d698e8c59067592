/*
 * Dialog click handler that closes the dialog, then clears everything stored through the shared
 * preference helper.
 */
package com.solrodor.merchant.settings

import android.content.DialogInterface
import com.solrodor.merchant.common.sharedPreferenceHelper

object ClearCacheConfirmListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        sharedPreferenceHelper.clear()
    }
}

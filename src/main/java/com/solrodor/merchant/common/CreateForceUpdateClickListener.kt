/*
 * Update button of the forced prompt: closes the prompt and starts the download under a progress
 * dialog with no cancel button, held as UpdateManager.forceTipDialog.
 */
package com.solrodor.merchant.common

import android.content.Context
import android.content.DialogInterface
import com.solrodor.merchant.model.CheckUpgradeModel

class CreateForceUpdateClickListener(private val context: Context,
                                     private val model: CheckUpgradeModel) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        UpdateManager.createDownloadDialog(context, model, false)
    }

}

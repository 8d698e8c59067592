package com.solrodor.merchant.common

import android.view.View

/**
 * Shared singleton, so it can hold no per-dialog state.
 */
object CreateDownloadDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // The download goes on; its end installs or tells of the failure.
        UpdateManager.downloadDialog?.dismiss()
    }
}

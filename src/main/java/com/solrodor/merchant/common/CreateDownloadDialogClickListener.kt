package com.solrodor.merchant.common

import android.view.View

/**
 * Shared singleton, so it can hold no per-dialog state.
 */
object CreateDownloadDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

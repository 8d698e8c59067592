package com.solrodor.merchant.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A page that can show and hide a loading indicator.
 */
interface LoadingHost {
    fun showLoading()
    fun hideLoading()
}

object LoadingHelper {
    /**
     * Ends the loading state of the page, when the page is a LoadingHost.
     */
    fun setLoading(activity: Activity) {
        (activity as? LoadingHost)?.hideLoading()
    }

    /**
     * A non-cancelable dialog holding a spinner on a transparent window.
     */
    internal fun createLoadingDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(ProgressBar(context))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}

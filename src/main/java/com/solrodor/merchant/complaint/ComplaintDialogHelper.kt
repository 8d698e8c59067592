package com.solrodor.merchant.complaint

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Leaving a complaint half written: ask first.
 */
object ComplaintDialogHelper {
    fun showComplaintStopDialog(activity: Activity) {
        AlertDialog.Builder(activity)
                .setMessage("确定放弃本次投诉吗？已填写的内容将不会保存")
                .setNegativeButton("继续填写", null)
                .setPositiveButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    activity.finish()
                }
                .show()
    }
}

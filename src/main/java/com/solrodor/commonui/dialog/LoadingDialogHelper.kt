package com.solrodor.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import com.solrodor.commonui.R

/**
 * 加载中对话框：居中一个转圈的进度条，点外部不关闭。
 */
object LoadingDialogHelper {

    @JvmStatic
    fun create(context: Context?): Dialog {
        val dialog = Dialog(context!!, R.style.CommonDialog)
        dialog.setContentView(ProgressBar(context))
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}

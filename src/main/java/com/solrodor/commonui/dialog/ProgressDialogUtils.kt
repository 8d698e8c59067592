package com.solrodor.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.solrodor.commonui.R

/**
 * 下载进度对话框：标题、说明、大小、进度条与百分比；传入取消监听时显示取消按钮。
 * 同一时刻只有一个进度对话框，[setProgress] 更新它。
 */
object ProgressDialogUtils {
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    @JvmStatic
    fun createProgressDialog(
        context: Context,
        title: CharSequence?,
        tips: CharSequence?,
        size: CharSequence?,
        cancelListener: View.OnClickListener?
    ): Dialog {
        val dialog = Dialog(context, R.style.CommonDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.common_progress_dialog, null)
        view.findViewById<TextView>(R.id.common_progress_title)!!.text = title
        view.findViewById<TextView>(R.id.common_progress_tips)!!.text = tips
        view.findViewById<TextView>(R.id.common_progress_size)!!.text = size
        val cancel = view.findViewById<TextView>(R.id.common_progress_cancel)!!
        if (cancelListener == null) {
            cancel.visibility = View.GONE
            dialog.setCancelable(false)
        } else {
            cancel.setOnClickListener(cancelListener)
        }
        progressBar = view.findViewById(R.id.common_progress_bar)
        progressText = view.findViewById(R.id.common_progress_text)
        dialog.setOnDismissListener {
            progressBar = null
            progressText = null
        }
        dialog.setContentView(view)
        setProgress(0)
        return dialog
    }

    @JvmStatic
    fun setProgress(progress: Int) {
        progressBar?.progress = progress
        progressText?.text = "$progress%"
    }
}

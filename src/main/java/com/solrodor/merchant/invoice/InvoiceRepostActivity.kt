/*
 * Lets the user resend an electronic invoice to an email address. The invoice id and a prefilled
 * address arrive as intent extras written by start. onCreate shows the address with the cursor at
 * its end and opens the keyboard. Tapping the send view builds a request from the id and the
 * edited, trimmed address. The reply then opens a notice dialog or shows a toast with the server's
 * message.
 */
package com.solrodor.merchant.invoice

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showKeyboard
import com.solrodor.merchant.network.netservice.InvoiceInfoRepostNewTask
import com.solrodor.merchant.network.netservice.InvoiceInfoRepostParam
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_invoice_repost.*

class InvoiceRepostActivity : BaseActivity2() {
    private var invoiceId = "" //发票表单Id
    private var email = "" //邮箱地址

    init {
        setTitleText("重发电子发票")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in start.
        invoiceId = intent.getStringExtra("openInvoiceID")
        email = intent.getStringExtra("email")
        setContentLayout(R.layout.activity_invoice_repost)
        et_invoice_repost_email.setText(email)
        et_invoice_repost_email.setSelection(email.length) //焦点默认在文本末尾
        tv_invoice_repost.setOnClickListener { requestRepost() }
        showKeyboard(et_invoice_repost_email)
    }

    /**
     * 发票重发请求
     */
    private fun requestRepost() {
        showLoading()
        // The address is read from the field at tap time rather than from the stored email, so the
        // user's edits are what gets sent, with surrounding spaces trimmed.
        val param = InvoiceInfoRepostParam(invoiceId, et_invoice_repost_email.text.toString().trim())
        NetworkClient.with(this).request(param, InvoiceInfoRepostNewTask::class.java, { task ->
            hideLoading()
            val result = task.resultStatus
            if (result is SealedResponseResultStatus.Success) {
                // A Success whose result is false or null counts as rejected and toasts errmsg, or
                // an empty string when errmsg is null.
                if (result.guardResponse.result == true) { //发票重发请求有效
                    showNoticeDialog()
                } else {
                    showCenterToast(result.guardResponse.errmsg ?: "")
                }
            } else if (result is SealedResponseResultStatus.ResultError) {
                showCenterToast(result.errMsg)
            }
        })
    }

    /**
     * 展示提示对话框
     */
    private fun showNoticeDialog() {
        CommonDialog.create(this, "稍后请到该邮箱查看您的发票信息", "我知道了", R.color.color_333333_to_222222,
                DialogInterface.OnClickListener { _, _ ->
                    // do nothing
                })
                .apply {
                    // The dialog can only be closed through its button, whose listener takes no
                    // action of its own; the activity stays open afterwards.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
                .show()
    }

    companion object {
        /**
         * 打开发票重发界面
         * @param openInvoiceID： 发票ID
         * @param email：接收地址
         */
        fun start(activity: Activity, openInvoiceID: String, email: String) {
            activity.startActivity(Intent(activity, InvoiceRepostActivity::class.java).apply {
                putExtra("openInvoiceID", openInvoiceID)
                putExtra("email", email)
            })
        }
    }
}

package com.solrodor.merchant.monthcard

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.network.netservice.CheckMonthCardPassWordTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * The password of a monthly-account card that asks for one: checked by the server, and only a
 * right password goes on to onConfirm.
 */
object MonthCardDialogs {

    fun create(token: String, cardNo: String, onConfirm: () -> Unit): DialogFragment =
            PasswordDialog().apply {
                this.token = token
                this.cardNo = cardNo
                this.onConfirm = onConfirm
            }

    class PasswordDialog : DialogFragment() {
        var token = ""
        var cardNo = ""
        var onConfirm: (() -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireContext()
            val input = EditText(context).apply {
                hint = "请输入月结账号密码"
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(48, 24, 48, 0)
                addView(TextView(context).apply { text = "月结账号 $cardNo" })
                addView(input)
            }
            val dialog = AlertDialog.Builder(context)
                    .setTitle("验证月结账号密码")
                    .setView(content)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", null)
                    .create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    val password = input.text.toString()
                    if (password.isEmpty()) {
                        showToast("请输入密码")
                        return@setOnClickListener
                    }
                    check(password)
                }
            }
            return dialog
        }

        private fun check(password: String) {
            NetworkClient.with(requireContext()).request(CheckMonthCardPassWordTask.Params(token, cardNo, password),
                    CheckMonthCardPassWordTask::class.java) { task ->
                when (val status = task.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        if (status.guardResponse.result == true) {
                            dismissAllowingStateLoss()
                            onConfirm?.invoke()
                        } else {
                            showToast("密码错误")
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> showToast(status.errMsg)
                    else -> {}
                }
            }
        }
    }
}

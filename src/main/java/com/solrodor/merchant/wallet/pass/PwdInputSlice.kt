package com.solrodor.merchant.wallet.pass

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.widget.PwdInputView

/**
 * A slice that asks for one six-digit password: a title, a line of tips and the password input.
 * onPwdComplete runs when the sixth digit is typed.
 */
abstract class PwdInputSlice(context: Context, title: String, tips: String = "") : PassSlice(context) {

    protected val pwdInputView: PwdInputView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pass_slice_pwd, this, true)
        findViewById<TextView>(R.id.tv_pass_slice_title).text = title
        findViewById<TextView>(R.id.tv_pass_slice_tips).text = tips
        pwdInputView = findViewById(R.id.view_pass_slice_input)
        pwdInputView.setPwdInputListener { onPwdComplete(pwdInputView.getPwdString()) }
    }

    abstract fun onPwdComplete(pwd: String)

    override fun onAttach() {
        // Shown again after the next step was left: start from an empty input.
        pwdInputView.clearPwd()
        pwdInputView.requestFocus()
    }
}

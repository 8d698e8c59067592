package com.solrodor.merchant.wallet.pass

import android.content.Context

/**
 * First step of changing the payment password: asks for the current one, keeps it as the
 * container's currentPass and goes on to the new password.
 */
class ModifyPwdSlice(context: Context) : PwdInputSlice(context, "请输入原支付密码", "验证身份后设置新的支付密码") {

    override fun onPwdComplete(pwd: String) {
        val container = container ?: return
        container.currentPass = pwd
        container.pushSlice(SetPwdSlice(context, "请设置新的支付密码"))
    }
}

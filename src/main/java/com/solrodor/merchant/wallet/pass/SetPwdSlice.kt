package com.solrodor.merchant.wallet.pass

import android.content.Context

/**
 * Asks for the new payment password, keeps it as the container's newPass and goes on to the
 * confirmation.
 */
class SetPwdSlice(context: Context, title: String = "请设置6位数字支付密码") : PwdInputSlice(context, title, "支付密码用于钱包余额支付") {

    override fun onPwdComplete(pwd: String) {
        val container = container ?: return
        container.newPass = pwd
        container.pushSlice(ConfirmPwdSlice(context))
    }
}

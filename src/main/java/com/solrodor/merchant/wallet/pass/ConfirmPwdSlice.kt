package com.solrodor.merchant.wallet.pass

import android.content.Context
import com.solrodor.merchant.common.showCenterToast

/**
 * Asks for the new payment password once more. When it matches newPass the flow is complete and
 * the container's onAllComplete runs; otherwise the user goes back to enter the new password again.
 */
class ConfirmPwdSlice(context: Context) : PwdInputSlice(context, "请再次输入支付密码") {

    override fun onPwdComplete(pwd: String) {
        val container = container ?: return
        container.newAgainPass = pwd
        if (pwd == container.newPass) {
            container.onAllComplete?.invoke()
        } else {
            showCenterToast("两次输入的密码不一致，请重新设置")
            back()
        }
    }
}

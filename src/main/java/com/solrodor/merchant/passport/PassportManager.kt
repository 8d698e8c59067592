/*
 * The app's side of sign-in. login() is the silent login of the start: with a passport token it
 * reads the account from the merchant server, keeps it, and tells the callback the simple class
 * name of the first page (MainPageMapActivity, or UserCenterNewActivity for an unavailable SB
 * account); without a token, or when the account can't be read, the name is SFLoginActivity.
 * logout() ends the passport token and opens the login page on a new task.
 */
package com.solrodor.merchant.passport

import android.content.Intent
import com.evrario.network.NetworkClient
import com.miravio.pass.ui.PassAccount
import com.miravio.pass.ui.PassManager
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.network.netservice.AccountInfoTask
import com.solrodor.merchant.network.netservice.AccountInfoTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.usercenter.UserCenterNewActivity

object PassportManager {

    private var loginCallback: ((String) -> Unit)? = null

    fun setLoginCallback(callback: (String) -> Unit) {
        loginCallback = callback
    }

    fun isLoggedIn(): Boolean = PassAccount.instance.token.isNotEmpty()

    fun login() {
        if (!isLoggedIn()) {
            loginCallback?.invoke(SFLoginActivity::class.java.simpleName)
            return
        }
        NetworkClient.with(SFMerchantApplication.instance).request(
            AccountInfoTaskParams(),
            AccountInfoTask::class.java
        ) { task ->
            when (val result = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val accountInfoModel = result.guardResponse.result!!
                    CacheManager.setAccountInfoModel(accountInfoModel)
                    if (CacheManager.isNewSBBusiness() && accountInfoModel.isUnavailable) {
                        loginCallback?.invoke(UserCenterNewActivity::class.java.simpleName)
                    } else {
                        loginCallback?.invoke(MainPageMapActivity::class.java.simpleName)
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    loginCallback?.invoke(SFLoginActivity::class.java.simpleName)
                }
            }
        }
    }

    fun logout() {
        PassManager.logout()
        toLogin()
    }

    fun toLogin() {
        val context = SFMerchantApplication.instance
        val intent = Intent(context, SFLoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }

    /**
     * The account can't be used without its pay binding: back to login.
     */
    fun onBindFailed() {
        logout()
    }
}

/*
 * Login screen: onCreate shows the passport's password login page, whose result comes back through
 * SFLoginResultCallback to the private resultCallback. A login runs the silent login of
 * PassportManager, and SFLoginNextPageCallback opens the page it names. The companion's initPassport
 * starts the passport SDK. The companion's handleResult forwards to the private resultCallback, so
 * that SFLoginResultCallback can deliver passport results to it.
 */
package com.solrodor.merchant.passport

import android.app.Application
import android.os.Bundle
import com.solrodor.merchant.base.BaseActivity
import com.miravio.pass.ui.EnumLoginType
import com.miravio.pass.ui.PassLoginEvent
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.SealedPassResult

class SFLoginActivity : BaseActivity() {

    private val TAG = "SFLoginActivity"


    companion object {

        fun initPassport(application: Application) {
            PassManager.init(application, application.packageName, "")
        }

        // Gives the result callback reference access to the private handler
        fun handleResult(activity: SFLoginActivity, code: Int, result: SealedPassResult) {
            // Calls the private resultCallback, which the companion can reach as a member of the same
            // class.
            activity.resultCallback(code, result)
        }

    }

    private fun startLogin(code: Int) {
        showLoading()
        PassportManager.setLoginCallback(SFLoginNextPageCallback(this))
        PassportManager.login()
    }

    // Result callback of the passport pages
    private fun resultCallback(code: Int, result: SealedPassResult) {
        if (code == PassManager.CODE_SUCCESS && result is SealedPassResult.LoginResult) {
            startLogin(code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PassManager.jumpToPage(this, PassLoginEvent.Login(EnumLoginType.PASSWORD), SFLoginResultCallback(this))
    }

}

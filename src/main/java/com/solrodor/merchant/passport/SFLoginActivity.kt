/*
 * Login screen: onCreate shows the passport's password login page, whose result comes back through
 * SFLoginActivityOnCreate1 to the private two-argument a. A login runs the silent login of
 * PassportManager, and SFLoginActivityLoginSucConfig1 opens the page it names. The companion's a
 * starts the passport SDK. The companion's handleResult forwards to the private two-argument a, so
 * that SFLoginActivityOnCreate1 can deliver passport results to it.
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

        fun a(application: Application) {
            PassManager.init(application, application.packageName, "")
        }

        // Gives the result callback reference access to the private handler
        fun handleResult(activity: SFLoginActivity, code: Int, result: SealedPassResult) {
            // Calls the private overload, which the companion can reach as a member of the same
            // class.
            activity.a(code, result)
        }

    }

    private fun a(code: Int) {
        showLoading()
        PassportManager.setLoginCallback(SFLoginActivityLoginSucConfig1(this))
        PassportManager.login()
    }

    // Result callback of the passport pages
    private fun a(code: Int, result: SealedPassResult) {
        if (code == PassManager.CODE_SUCCESS && result is SealedPassResult.LoginResult) {
            a(code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PassManager.jumpToPage(this, PassLoginEvent.Login(EnumLoginType.PASSWORD), SFLoginActivityOnCreate1(this))
    }

}

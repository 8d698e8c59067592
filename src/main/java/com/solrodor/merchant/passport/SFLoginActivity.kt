/*
 * Login screen whose onCreate, setup and result handling are all declared external and are
 * implemented natively. The companion's handleResult forwards to the private two-argument a, so
 * that SFLoginActivityOnCreate1 can deliver passport results to it.
 */
package com.solrodor.merchant.passport

import android.app.Application
import android.os.Bundle
import com.solrodor.merchant.base.BaseActivity
import com.miravio.pass.ui.SealedPassResult

class SFLoginActivity : BaseActivity() {

    private val TAG = "SFLoginActivity"


    companion object {

        external fun a(application: Application)

        // Gives the result callback reference access to the private native handler
        fun handleResult(activity: SFLoginActivity, code: Int, result: SealedPassResult) {
            // Calls the private overload, which the companion can reach as a member of the same
            // class.
            activity.a(code, result)
        }

    }

    private external fun a(code: Int)

    // Result callback of the passport pages, implemented in native code
    private external fun a(code: Int, result: SealedPassResult)

    external override fun onCreate(savedInstanceState: Bundle?)

}

/*
 * Runs after a successful login with the simple class name of the screen to open. It dismisses the
 * loading indicator and records the login. It then starts either the map main page or the user
 * center and finishes the login activity.
 */
package com.solrodor.merchant.passport

import android.content.Intent
import android.widget.Toast
import com.solrodor.merchant.R
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.usercenter.UserCenterNewActivity

internal class SFLoginNextPageCallback(
    private val activity: SFLoginActivity
) : Function1<String, Unit> {

    override fun invoke(it: String) {
            activity.hideLoading()
            LogCenter.trackLoginRegister()
            if (it == MainPageMapActivity::class.java.simpleName) {
                activity.startActivity(Intent(activity, MainPageMapActivity::class.java))
                activity.finish()
            } else if (it == UserCenterNewActivity::class.java.simpleName) {
                activity.startActivity(Intent(activity, UserCenterNewActivity::class.java))
                // Passing 0, 0 disables the transition animation, but only for the user-center
                // path.
                activity.overridePendingTransition(0, 0)
                activity.finish()
            } else {
                // Any other name starts no screen and does not finish the activity, so the login
                // screen stays open.
                Toast.makeText(activity, R.string.get_acc_fail_plz_login_retry, Toast.LENGTH_SHORT).show()
            }
        }
    }

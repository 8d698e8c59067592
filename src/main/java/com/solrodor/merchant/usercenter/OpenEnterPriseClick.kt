/*
 * Head-click action that opens EnterPriseInfoActivity for an authenticated customer enterprise,
 * through openActivity.
 */
package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.upgrade.c2sc.EnterPriseInfoActivity

class OpenEnterPriseClick(val activity: UserCenterNewActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.openActivity(EnterPriseInfoActivity::class.java)
    }
}

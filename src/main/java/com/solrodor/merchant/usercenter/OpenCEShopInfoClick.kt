/*
 * Head-click action that opens CEShopInfoActivity through the user-center activity's openActivity.
 */
package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.upgrade.info.CEShopInfoActivity

class OpenCEShopInfoClick(val activity: UserCenterNewActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.openActivity(CEShopInfoActivity::class.java)
    }
}

/*
 * Head-click action that opens ShopInfoActivity; setBView uses it for available, non-CE new-SB
 * accounts.
 */
package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.upgrade.info.ShopInfoActivity

class OpenShopInfoClick(val activity: UserCenterNewActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.openActivity(ShopInfoActivity::class.java)
    }
}

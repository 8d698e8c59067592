/*
 * Head-click action that opens ProductOpenActivity for KA shops of the listed logistic types.
 */
package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.ProductType.ProductOpenActivity

class OpenProductOpenClick(val activity: UserCenterNewActivity): (View)->Unit {
    override fun invoke(v: View) {
        activity.openActivity(ProductOpenActivity::class.java)
    }
}

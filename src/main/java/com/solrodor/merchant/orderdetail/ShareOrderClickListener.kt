/*
 * Converts the customer detail with toShareBean and shares it through the activity's share helper,
 * passing null as the second argument.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import com.solrodor.merchant.model.toShareBean

class ShareOrderClickListener(val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.getShareHelper().share(activity.customerDetail.toShareBean, null)
    }
}

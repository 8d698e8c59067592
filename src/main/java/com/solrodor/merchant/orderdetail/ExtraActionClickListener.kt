/*
 * Resets the order-detail activity's views whenever the bound view is tapped.
 */
package com.solrodor.merchant.orderdetail

import android.view.View

class ExtraActionClickListener(val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.resetViews()
    }
}

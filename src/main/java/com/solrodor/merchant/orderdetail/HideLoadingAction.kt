/*
 * A no-argument callback whose only step is calling LoadingHelper.setLoading on the activity.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.base.LoadingHelper

class HideLoadingAction(val activity: OrderDetailActivity) : () -> Unit {
    override fun invoke() {
        LoadingHelper.setLoading(activity)
    }
}

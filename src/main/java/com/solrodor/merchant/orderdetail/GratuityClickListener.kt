package com.solrodor.merchant.orderdetail

import android.view.View
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.reward.GratuityHelper

class GratuityClickListener(val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // Null fields become "", and a null pay type falls back to PayType.Online.
        GratuityHelper.showGratuity(activity, activity.getCustomerDetail().user_order_id
                ?: "",
                activity.getCustomerDetail().tc_order_id ?: "",
                activity.getCustomerDetail().gratuity_coupon_fee ?: "",
                activity.getCustomerDetail().pay_type ?: PayType.Online)
    }
}

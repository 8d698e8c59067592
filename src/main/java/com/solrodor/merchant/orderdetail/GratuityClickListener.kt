/*
 * Opens the gratuity flow through GratuityHelper, passing the order ids, coupon fee and pay type
 * from the customer detail.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.reward.GratuityHelper

class GratuityClickListener(val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // Null ids and a null fee become empty strings, and a null pay type falls back to
        // PayType.Online.
        GratuityHelper.showGratuity(activity, activity.customerDetail.user_order_id
                ?: "",
                activity.customerDetail.tc_order_id ?: "",
                activity.customerDetail.gratuity_coupon_fee ?: "",
                activity.customerDetail.pay_type ?: PayType.Online)
    }
}

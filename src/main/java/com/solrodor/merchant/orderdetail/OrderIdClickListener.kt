package com.solrodor.merchant.orderdetail

import android.view.View

class OrderIdClickListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The order id is passed to copyOrderId; a null id becomes "".
        activity.copyOrderId(activity.detailModel.real_user_order_id ?: "")
    }
}

/*
 * Logs a knight-phone cancel click with the activity's statServiceType and the order status as
 * text, sending a null status as "0".
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.common.log.LogCenter

class ContactKnightCancelAction(val activity: OrderDetailActivity) : () -> Unit{
    override fun invoke() {
        LogCenter.trackOrderDetailKnightPhoneCancelClick(activity.statServiceType, (activity.detailModel.order_status
            ?: 0).toString())
    }
}

/*
 * Logs a knight-phone confirm click with the service type and order status, then passes the
 * rider's phone number to the activity's dialNumberWithExt.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.model.RiderInfoModel

class ContactKnightConfirmAction(
    val activity: OrderDetailActivity,
    val riderRelativeInfo: RiderInfoModel
) : () -> Unit {
    override fun invoke() {
        LogCenter.trackOrderDetailKnightPhoneOkClick(activity.statServiceType,  (activity.detailModel.order_status
            ?: 0).toString()
        )
        // A null riderPhone is passed on as an empty string, so the dial call still runs.
        activity.dialNumberWithExt(
            riderRelativeInfo.riderPhone.orEmpty()
        )
    }
}

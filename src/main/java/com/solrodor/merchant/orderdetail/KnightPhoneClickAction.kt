/*
 * Handles a tap on the rider's phone: it logs the click with the service type and order status,
 * then shows the rider info.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.model.RiderInfoModel

class KnightPhoneClickAction(private val activity: OrderDetailActivity, private val riderRelativeInfo: RiderInfoModel) : () -> Unit {

  override fun invoke() {
    onKnightPhoneClick()
  }

  private fun onKnightPhoneClick() {
    // A null order_status is logged as "0".
    LogCenter.trackOrderDetailKnightPhoneClick(activity.statServiceType, (activity.detailModel.order_status ?: 0).toString())
    activity.showRiderInfo(riderRelativeInfo)
  }
}

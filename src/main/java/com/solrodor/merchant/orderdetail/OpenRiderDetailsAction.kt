/*
 * Opens RiderDetailsActivity for the given rider, passing the rider id, the shared order id, the
 * block-rider flag and the pioneer flag as extras.
 */
package com.solrodor.merchant.orderdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.solrodor.merchant.model.RiderInfoModel

class OpenRiderDetailsAction(private val activity: OrderDetailActivity, private val riderRelativeInfo: RiderInfoModel, private val isCanBlockRider: String) : () -> Unit {
  override fun invoke() {
    openRiderDetails()
  }

  private fun openRiderDetails() {
    val context = activity as Context

    val intent = Intent(activity, RiderDetailsActivity::class.java).apply {
      putExtra("rider_id", riderRelativeInfo.riderId)
      putExtra("order_id", OrderDetailActivity.orderId)
      putExtra("is_can_block_rider", isCanBlockRider)
      putExtra("is_pioneer_rider", riderRelativeInfo.is_pioneer_rider)
    }

    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK;
    // an Activity context starts it without the flag.
    if (context !is Activity) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
  }
}

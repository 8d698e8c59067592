/*
 * Applies the compensation request's outcome to the order detail screen. On success with a
 * non-null result, it fills the activity's compensation view with that result, the shared order
 * id, the creation time and ui_id, and may show the pioneer rider dialog. On failure, it hides the
 * view.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.mainpagenew.PioneerRiderDialogFragment
import com.solrodor.merchant.model.VanguardKnightResultModel
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.netservice.BaseResponse
import kotlinx.android.synthetic.main.activity_order_detail.*
import com.solrodor.merchant.ext.showFragment

class CompensationResultHandler(private val activity: OrderDetailActivity) : (NetworkDsl<BaseResponse<VanguardKnightResultModel>>) -> Unit {

  override fun invoke(receiver: NetworkDsl<BaseResponse<VanguardKnightResultModel>>) {
    handleCompensationRequest(receiver)
  }

  private fun handleCompensationRequest(receiver: NetworkDsl<BaseResponse<VanguardKnightResultModel>>) {
    receiver.onSuccess {
      it.result?.let {
        // Shown only when totalQuantity() is above zero; a total of 0 hides the view, though the
        // fields below are still set.
        activity.orderDetailCompensationView?.setVisible(it.totalQuantity() > 0)
        activity.orderDetailCompensationView?.orderId = OrderDetailActivity.orderId
        activity.orderDetailCompensationView?.createTime = activity.customerDetail.order_create_time
        activity.orderDetailCompensationView?.uiId = activity.customerDetail.ui_id
        activity.orderDetailCompensationView?.resultModel = it

        val activityInfo = it.activity_info
        // Needs both the pioneer rider info and is_pop_windows equal to the string "1"; a value of
        // "0" or null skips the dialog.
        if (activityInfo?.pioneer_rider_info != null && it.is_pop_windows == "1") {
          val fragment = PioneerRiderDialogFragment.newInstance(OrderDetailActivity.orderId, activityInfo.pioneer_rider_info)
          activity.showFragment(fragment, PioneerRiderDialogFragment::class.java.name)
        }
      }
    }

    // Any failure hides the view, whereas a success with a null result leaves it as it was.
    receiver.onFailed { _, _ ->
      activity.orderDetailCompensationView?.hide()
    }
  }
}

/*
 * Handles the tip fee list request. Success and error both hide the loading indicator, and a
 * success with a non-null TipListModel opens TipPayActivity with it, the process id, the shop id
 * and the shared order id.
 */
package com.solrodor.merchant.orderdetail

import android.app.Activity
import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.TipFeeListKATask

class TipFeeListResultHandler(val activity: OrderDetailActivity, val shopId:String?) : (TipFeeListKATask) -> Unit {

  override fun invoke(task: TipFeeListKATask) {
    onTipFeeListResult(task)
  }

  private fun onTipFeeListResult(task: TipFeeListKATask) {
    when (val resultStatus = task.resultStatus) {
      is SealedResponseResultStatus.Success -> {
        activity.hideLoading()
        val response: TipListModel? = resultStatus.guardResponse.result
        if (response != null) {
          // A missing process_id is passed as an empty string.
          val orderId = activity.orderDetail.process_id ?: ""
          TipPayActivity.start(activity as Activity, orderId, response, shopId, OrderDetailActivity.orderId)
        }
      }
      is SealedResponseResultStatus.ResultError -> {
        activity.hideLoading()
      }
    }
  }
}

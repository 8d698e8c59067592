/*
 * Applies a successful evaluation request to the order detail screen. A non-null data payload sets
 * the question view's order status and question list, then gives the feedback view the order id
 * and the filtered evaluations.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.model.EvaluationAndQuestionListModel
import com.solrodor.merchant.model.EvaluationListModel
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.netservice.BaseResponse
import kotlinx.android.synthetic.main.activity_order_detail.*

class EvaluationResultHandler(private val activity: OrderDetailActivity) : (NetworkDsl<BaseResponse<EvaluationAndQuestionListModel>>) -> Unit {

  override fun invoke(receiver: NetworkDsl<BaseResponse<EvaluationAndQuestionListModel>>) {
    handleEvaluationRequest(receiver)
  }

  private fun handleEvaluationRequest(receiver: NetworkDsl<BaseResponse<EvaluationAndQuestionListModel>>) {
    receiver.onSuccess {
      it.data?.let {
        // A null order_status is passed on as "0".
        activity.orderDetailQuestionView?.orderStatus = (activity.detailModel.order_status ?: 0).toString()
        activity.orderDetailQuestionView?.questionList = it.questionList
        ArrayList<EvaluationListModel>().apply {
          // Keeps only entries whose key is "choose_evaluation"; a null list becomes an empty one,
          // so the feedback view gets an empty list rather than null.
          addAll(it.evaluationList?.filter { it.key == "choose_evaluation" } ?: ArrayList())
        }.run {
          activity.feedbackView?.tcOrderId = OrderDetailActivity.orderId
          activity.feedbackView?.evaluationList = this
        }
      }
    }
  }
}

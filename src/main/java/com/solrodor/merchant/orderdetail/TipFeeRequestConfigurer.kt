/*
 * Attaches callbacks to a tip-list request from the order detail page. When the request ends, the
 * loading indicator is hidden. A non-null tip list opens the tip payment page for the current
 * process, and a null list shows a failure toast.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.model.TipListModel
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.netservice.BaseResponse

class TipFeeRequestConfigurer(private val activity: OrderDetailActivity) {
    fun configureTipFeeRequest(receiver: NetworkDsl<BaseResponse<TipListModel>>) {
        receiver.onRequestEnd {
            activity.hideLoading()
        }
        receiver.onSuccess {
            val data: TipListModel? = it.result
            if (data != null) {
                // The customer's tc_order_id is sent as extra info, and kaPayMode is true only
                // when the pay type is MonthPay.
                TipPayActivity.start(
                    activity, OrderDetailActivity.getProcessId(), data,
                    extraInfo = OrderDetailActivity.getCustomerDetail(activity).tc_order_id,
                    kaPayMode = OrderDetailActivity.getCustomerDetail(activity).pay_type == PayType.MonthPay
                )
            } else {
                showToast("数据获取失败")
            }
        }
        // The failure handler is empty, so a failed request shows no message from here.
        receiver.onFailed { _, _ -> }
    }
}

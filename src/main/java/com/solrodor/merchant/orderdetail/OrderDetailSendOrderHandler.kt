/*
 * Handles the result of a send-order task on the order detail page. On success it either opens the
 * cashier page or shows a toast and closes the page after one second. On a result error it closes
 * the page after one second without a toast. Any other status does nothing.
 */
package com.solrodor.merchant.orderdetail

import android.content.Context
import com.solrodor.merchant.base.closePage
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.CanDaoSendOrderModel
import com.solrodor.merchant.network.netservice.CaoDaoSendOrderTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.shunshoufu.CashierNewActivity

class OrderDetailSendOrderHandler(private val activity: OrderDetailActivity) {
    fun handleSendOrderResult(it: CaoDaoSendOrderTask) {
        when(val status = it.resultStatus) {
            is SealedResponseResultStatus.Success -> {
                // A null result ends handling quietly, with no toast and no close.
                val sendOrderModel = status.guardResponse.result as CanDaoSendOrderModel? ?: return
                // Orders that must be paid first go to the cashier page
                if (sendOrderModel.is_header_paypage == 1) {
                    // Missing ids are passed as empty strings, and returning here skips the toast
                    // and the delayed close.
                    CashierNewActivity.start(activity as Context, sendOrderModel.process_id ?: "", sendOrderModel.prepay_bill_id ?: "")
                    return
                }
                showCenterToast("发单成功")
                activity.getHandler().postDelayed({ activity.closePage() }, 1000)
            }
            is SealedResponseResultStatus.ResultError -> {
                // No message is shown here before the page closes.
                activity.getHandler().postDelayed({ activity.closePage() }, 1000)
            }
            else -> {}
        }
    }
}

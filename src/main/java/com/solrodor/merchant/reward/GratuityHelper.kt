package com.solrodor.merchant.reward

import android.app.Activity
import com.solrodor.merchant.base.LoadingHost
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.network.netservice.GetOrderTipListTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * 打赏骑士：取订单的打赏金额与红包，可打赏时打开打赏弹框（RewardCouponActivity）
 */
object GratuityHelper {

    fun showGratuity(activity: Activity, userOrderId: String, tcOrderId: String, couponFee: String, payType: PayType) {
        (activity as? LoadingHost)?.showLoading()
        NetworkClient.with(activity).request(GetOrderTipListTask.Params(userOrderId, tcOrderId), GetOrderTipListTask::class.java) { task ->
            (activity as? LoadingHost)?.hideLoading()
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val model = status.guardResponse.result ?: return@request
                    // access "1" allows a reward; otherwise the reason says why not
                    if (model.access == "1") {
                        RewardCouponActivity.start(activity, userOrderId, model, tcOrderId, couponFee, payType)
                    } else {
                        showCenterToast(model.reason ?: "暂不可打赏")
                    }
                }
                is SealedResponseResultStatus.ResultError -> showCenterToast(status.errMsg)
                else -> {}
            }
        }
    }
}

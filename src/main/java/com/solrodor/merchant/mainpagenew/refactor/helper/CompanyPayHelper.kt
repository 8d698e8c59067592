package com.solrodor.merchant.mainpagenew.refactor.helper

import android.app.Activity
import com.evrario.network.NetworkClient
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.WalletPayTaskC

/**
 * Pays an order from the company's wallet (pay type CompanyPay): no password, the server answers
 * whether the payment went through.
 */
object CompanyPayHelper {

    fun pay(
        activity: Activity,
        userOrderId: String,
        prepayBillId: String,
        onStart: () -> Unit,
        onEnd: () -> Unit,
        onSuccess: () -> Unit
    ) {
        onStart()
        val params = WalletPayTaskC.WalletCompanyPayCParams(PayType.CompanyPay.key.toInt(), userOrderId, prepayBillId)
        NetworkClient.with(activity).request(params, WalletPayTaskC::class.java) {
            onEnd()
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val result = status.guardResponse.result
                    if (result?.is_success == 1) {
                        onSuccess()
                    } else {
                        showCenterToast(result?.fail_info?.failMessage ?: "支付失败")
                    }
                }
                is SealedResponseResultStatus.ResultError -> showCenterToast(status.errMsg)
                else -> {}
            }
        }
    }
}

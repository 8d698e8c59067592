/*
 * Handles a ConfirmScanPayTask result. On success it hides loading and then calls
 * LoadingHelper.setLoading; on a result error it only hides loading.
 */
package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.base.LoadingHelper
import com.solrodor.merchant.network.netservice.ConfirmScanPayTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus

class ScanPayResultHandler(val activity: OrderDetailActivity) : (ConfirmScanPayTask) -> Unit {
    override fun invoke(scanPayString: ConfirmScanPayTask) {
        // Any other result status matches neither branch, and nothing is done for it here.
        when (scanPayString.resultStatus) {
            is SealedResponseResultStatus.Success<*> -> {
                activity.hideLoading()
                LoadingHelper.setLoading(activity)
            }
            is SealedResponseResultStatus.ResultError<*> -> {
                activity.hideLoading()
            }
        }
    }
}

/*
 * Handles the reply to requestMainMessage. On success it takes the CommonInformShowModel from the
 * response and returns quietly if it is null. With fromType 1 it also caches the model and, for
 * customers, refreshes the weather icons before showing the alerts; any other fromType only shows
 * the alerts. A result error shows its message as a centered toast.
 */
package com.solrodor.merchant.common

import android.content.Context
import com.solrodor.merchant.model.CommonInformShowModel
import com.solrodor.merchant.network.netservice.ProtocolNotifyTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus

internal class RequestMainMessageCallback(private val fromType: Int, private val context: Context) : (ProtocolNotifyTask) -> Unit {
    override fun invoke(task: ProtocolNotifyTask) {
        when (val result = task.resultStatus) {
            is SealedResponseResultStatus.Success -> {
                // The nullable cast accepts a null result, but a result of another type throws
                // ClassCastException.
                val informShowModel = result.guardResponse.result as CommonInformShowModel? ?: return
                when (fromType) {
                    1 -> {
                        CacheManager.setInformModel(informShowModel)
                        if (CacheManager.isCustomer()) {
                            MainPageManager.updateCacheIcon()
                            MainPageManager.updataLocationImg(informShowModel, context)
                        }
                        MainPageManager.showAlerts(context, informShowModel)
                    }
                    else -> {
                        MainPageManager.showAlerts(context, informShowModel)
                    }
                }
            }
            is SealedResponseResultStatus.ResultError -> {
                showCenterToast(result.errMsg)
            }
        }
    }
}

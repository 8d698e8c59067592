/*
 * Fetches account info through NetworkClient and routes the outcome: a parsed model goes to the
 * success callback, or into CacheManager when none is given, and errors go to the error callback.
 */
package com.solrodor.merchant.network.netservice

import android.content.Context
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.evrario.network.NetworkClient

fun accountInfoRequest(
    context: Context,
    loadingCallBack: (() -> Unit)? = null,
    sucCallBack: ((AccountInfoModel) -> Unit)? = null,
    errorCallBack: ((String) -> Unit)? = null
) {
    NetworkClient.with(context)
        .request(AccountInfoTaskParams(), AccountInfoTask::class.java) {
            // Invoked first inside the response handler, for both success and error results.
            loadingCallBack?.invoke()
            // A success with a null result reaches neither the callback nor the cache.
            when (val status = it.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    (status.guardResponse.result as AccountInfoModel?)?.let { model ->
                        if (sucCallBack == null) {
                            // 默认直接设置到缓存中
                            CacheManager.setAccountInfoModel(model)
                        } else {
                            sucCallBack.invoke(model)
                        }
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    errorCallBack?.invoke(status.errMsg)
                }
            }
        }

}

/*
 * Turns the callback-based NetworkClient request into suspend functions. Each call suspends the
 * coroutine, starts the request and resumes once from inside the response callback. network
 * unwraps the payload and turns a result error into null. getResponse returns the whole result
 * status, so the caller can branch on success or error itself.
 */
package com.solrodor.merchant.network

import android.content.Context
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import com.evrario.network.params.SealedRequestParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A null return is ambiguous: it comes either from ResultError or from a Success whose
 * guardResponse.result is itself null.
 */
suspend fun <RequestData : SealedRequestParams, DATA, Task : BaseTaskNew<RequestData, BaseResponse<DATA>>> network(context: Context, requestData: RequestData, clazz: Class<Task>): DATA? =
        suspendCoroutine {
            NetworkClient.with(context).request(requestData, clazz) { taskResponse ->
                when (val status = taskResponse.resultStatus) {
                    is SealedResponseResultStatus.Success -> it.resume(status.guardResponse.result)
                    is SealedResponseResultStatus.ResultError -> it.resume(null)
                }
            }
        }

suspend fun <RequestData : SealedRequestParams, DATA, Task : BaseTaskNew<RequestData, BaseResponse<DATA>>> getResponse(context: Context, requestData: RequestData, clazz: Class<Task>) =
        suspendCoroutine<SealedResponseResultStatus<BaseResponse<DATA>>> {
            NetworkClient.with(context).request(requestData, clazz) { taskResponse ->
                it.resume(taskResponse.resultStatus)
            }
        }

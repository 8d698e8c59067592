/*
 * Turns callback-based NetworkClient requests and a two-button confirm dialog into suspend
 * functions. The network and getResponse wrappers suspend in suspendCancellableCoroutine until the
 * request callback resumes them. network yields only the unwrapped result, or null. getResponse
 * yields the raw result status. The async variants run network in a child coroutine of the
 * caller's context and hand back a Deferred. The await variants delegate to NetworkClient's
 * awaitRequest and read from the finished task's response. alert resumes with true or false
 * depending on which dialog button is pressed.
 */
package com.solrodor.merchant.common.croutines

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.network.NetworkClient
import com.evrario.network.params.SealedRequestParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * 协程辅助类, 用来调用网络请求
 * Success时返回result, ResultError时返回null
 */
suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        network(context: Context, params: RequestData, clazz: Class<Task>): DATA? {
    // The request callback may resume the continuation only once, because a second resume on a
    // CancellableContinuation throws IllegalStateException.
    return suspendCancellableCoroutine { continuation ->
        NetworkClient.with(context).request(params, clazz) {
            // A ResultError or any status other than Success resumes with null. The cast is
            // needed because it.resultStatus is read again after the type
            // check and is not smart-cast.
            when (it.resultStatus) {
                is SealedResponseResultStatus.Success -> continuation.resume((it.resultStatus as SealedResponseResultStatus.Success<BaseResponse<DATA>>).guardResponse.result)
                is SealedResponseResultStatus.ResultError -> continuation.resume(null)
                else -> continuation.resume(null)
            }
        }
    }
}

suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        /**
         * The full status is handed back, so callers can tell a failed request apart from a
         * successful one whose result is null, which network cannot do.
         */
        getResponse(context: Context, params: RequestData, clazz: Class<Task>): SealedResponseResultStatus<BaseResponse<DATA>> {
    return suspendCancellableCoroutine { continuation ->
        NetworkClient.with(context).request(params, clazz) {
            // Every status is passed through unchanged, failure statuses included.
            continuation.resume(it.resultStatus)
        }
    }
}

suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        async(context: Context, params: RequestData, clazz: Class<Task>): Deferred<DATA?> {
    // The request runs as a child of the caller's job, so the Deferred is returned before the
    // request finishes.
    return with(CoroutineScope(coroutineContext)) {
        async {
            // The Deferred completes with null for any non-Success status, so awaiting it never
            // throws for a failed request.
            return@async network(context, params, clazz)
        }
    }
}

suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        Fragment.await(params: RequestData, clazz: Class<Task>): DATA? {
    // The NetworkClient is bound to this fragment rather than to a plain Context.
    val task = NetworkClient.with(this).awaitRequest(params, clazz)
    // task.response is nullable, so a missing response and a present response with a null result
    // both come back as null.
    return task.response?.result
}

suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        Activity.await(params: RequestData, clazz: Class<Task>): DATA? {
    val task = NetworkClient.with(this).awaitRequest(params, clazz)
    // Same as the Fragment variant, with NetworkClient bound to the activity.
    return task.response?.result
}

/**
 * Java调用
 */
suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>> Activity.awaitByJava(
    params: RequestData, clazz: Class<Task>
): DATA? {
    val task = NetworkClient.with(this).awaitRequest(params, clazz)
    // This variant reads response.data, while Activity.await reads response.result.
    return task.response?.data
}

suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        /**
         * Same flow as the Context overload of network, with NetworkClient bound to the fragment
         * instead.
         */
        network(fragment: Fragment, params: RequestData, clazz: Class<Task>): DATA? {
    return suspendCancellableCoroutine { continuation ->
        NetworkClient.with(fragment).request(params, clazz) {
            when (it.resultStatus) {
                is SealedResponseResultStatus.Success -> continuation.resume((it.resultStatus as SealedResponseResultStatus.Success<BaseResponse<DATA>>).guardResponse.result)
                is SealedResponseResultStatus.ResultError -> continuation.resume(null)
                else -> continuation.resume(null)
            }
        }
    }
}

suspend inline fun <RequestData : SealedRequestParams,
        DATA,
        Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        /**
         * Fragment-bound counterpart of the Context getResponse, again resuming with the raw
         * status.
         */
        getResponse(fragment: Fragment, params: RequestData, clazz: Class<Task>): SealedResponseResultStatus<BaseResponse<DATA>> {
    return suspendCancellableCoroutine { continuation ->
        NetworkClient.with(fragment).request(params, clazz) {
            continuation.resume(it.resultStatus)
        }
    }
}

suspend inline fun <RequestData : SealedRequestParams, DATA, Task : BaseTaskNew<RequestData, BaseResponse<DATA>>>
        async(fragment: Fragment, params: RequestData, clazz: Class<Task>): Deferred<DATA?> {
    // The request runs as a child of the caller's job, so the Deferred is returned before the
    // request finishes.
    return with(CoroutineScope(coroutineContext)) {
        async {
            // This resolves to the Fragment overload of network, so a null Deferred value again
            // means any non-Success status.
            return@async network(fragment, params, clazz)
        }
    }
}

/**
 * 显示确认对话框
 * @param
 *      host 弹出的宿主页面, 用来获取字符串资源并显示对话框
 * @return Boolean
 *      True: 点击确定
 *      False:点击取消
 */
suspend fun alert(host: FragmentActivity,
                  @StringRes message: Int = R.string.str_empty,
                  @StringRes cancelText: Int = R.string.cancel,
                  @StringRes confirmText: Int = R.string.common_confirm): Boolean =
        alert(host, host.getString(message), host.getString(cancelText), host.getString(confirmText))

/**
 * Suspends until one button is pressed: cancel resumes with false, confirm with true. A null title
 * is shown as an empty string.
 */
suspend fun alert(host: FragmentActivity,
                  message: CharSequence?,
                  cancelText: String,
                  confirmText: String,
                  title: CharSequence?= null) = suspendCancellableCoroutine<Boolean> { continuation ->
    val dialog = DialogBuilder.create(host)
            .setTitle(title ?: "")
            .setMessage(message)
            .addButton(DialogButton(cancelText, ButtonStyle.Normal) {
                it.dismiss()
                // Dismissing before resuming means the dialog is already closed when the caller's
                // code continues.
                continuation.resume(false)
            })
            .addButton(DialogButton(confirmText, ButtonStyle.Primary) {
                it.dismiss()
                continuation.resume(true)
            })
            .build()

    // Registered before the dialog is shown, so cancelling the caller's coroutine while the dialog
    // is open removes it. The buttons then cannot be pressed, so no resume happens after
    // cancellation.
    continuation.invokeOnCancellation {
        dialog.dismiss()
    }

    // The suspension starts only after the dialog is visible.
    dialog.show()
}

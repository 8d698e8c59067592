package com.solrodor.merchant.ext

import android.content.Context
import androidx.fragment.app.Fragment
import com.evrario.network.params.SealedRequestParams
import com.solrodor.merchant.network.NetworkDsl
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew
import com.solrodor.merchant.network.requestWithDsl

/**
 * Runs the task with the params and reports to the block's callbacks: onRequestEnd, then
 * onSuccess or onFailed(errno, errmsg), then onEnd (see requestWithDsl).
 * The other names below (sendRequest, requestNetwork, requestTask, requestData; receiver or
 * context-first form) are this same call.
 */
fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Context.request(
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) {
    requestWithDsl(params, clazz, NetworkDsl<R>().apply(block))
}

fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Fragment.request(
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = requireContext().request(params, clazz, block)

fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Context.sendRequest(
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = request(params, clazz, block)

@JvmName("sendRequestWithContext")
fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> sendRequest(
    context: Context,
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = context.request(params, clazz, block)

fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Context.requestNetwork(
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = request(params, clazz, block)

@JvmName("requestNetworkWithContext")
fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> requestNetwork(
    context: Context,
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = context.request(params, clazz, block)

fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Context.requestTask(
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = request(params, clazz, block)

@JvmName("requestTaskWithContext")
fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> requestTask(
    context: Context,
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = context.request(params, clazz, block)

fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Context.requestData(
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = request(params, clazz, block)

@JvmName("requestDataWithContext")
fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> requestData(
    context: Context,
    params: P,
    clazz: Class<T>,
    block: NetworkDsl<R>.() -> Unit
) = context.request(params, clazz, block)

/**
 * The same call with the result type named first: `getCompose<Data, Task>(params, Task::class.java) { ... }`.
 */
@Suppress("UNCHECKED_CAST")
fun <D, T : BaseTaskNew<*, BaseResponse<D>>> Context.getCompose(
    params: SealedRequestParams,
    clazz: Class<T>,
    block: NetworkDsl<BaseResponse<D>>.() -> Unit
) {
    requestWithDsl(params, clazz as Class<BaseTaskNew<SealedRequestParams, BaseResponse<D>>>, NetworkDsl<BaseResponse<D>>().apply(block))
}

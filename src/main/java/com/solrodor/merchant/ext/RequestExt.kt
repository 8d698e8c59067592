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

package com.solrodor.merchant.network

import android.content.Context
import com.evrario.network.NetworkClient
import com.evrario.network.params.SealedRequestParams
import com.solrodor.merchant.SFMerchantApplication
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AddressHisListModel
import com.solrodor.merchant.model.AddressListModel
import com.solrodor.merchant.network.netservice.AddressListTask
import com.solrodor.merchant.network.netservice.AddressListTaskParams
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.AddressAddTask
import com.solrodor.merchant.network.rxservices.AddressAddTaskParams
import com.solrodor.merchant.network.rxservices.AddressHisListTask
import com.solrodor.merchant.network.rxservices.AddressHisListTaskParams

/**
 * The shop's common addresses, with NetworkDsl callbacks.
 */
object HttpApi {

    fun addAddress(params: AddressAddTaskParams, config: (NetworkDsl<BaseResponse<Boolean>>) -> Unit) {
        SFMerchantApplication.instance.requestWithDsl(params, AddressAddTask::class.java, NetworkDsl<BaseResponse<Boolean>>().apply(config))
    }

    fun getAddressList(config: (NetworkDsl<BaseResponse<AddressListModel>>) -> Unit) {
        SFMerchantApplication.instance.requestWithDsl(AddressListTaskParams(1, 20), AddressListTask::class.java, NetworkDsl<BaseResponse<AddressListModel>>().apply(config))
    }
}

/** The receivers the shop sent to before. */
fun requestAddressHistory(context: Context, block: NetworkDsl<BaseResponse<AddressHisListModel>>.() -> Unit) {
    context.requestWithDsl(
        AddressHisListTaskParams(CacheManager.getPublishInfoModel().shop_id?.toString() ?: ""),
        AddressHisListTask::class.java,
        NetworkDsl<BaseResponse<AddressHisListModel>>().apply(block)
    )
}

/**
 * Runs the task and reports to the DSL: onRequestEnd with the reply (an empty one when none came),
 * then onSuccess or onFailed(errno, errmsg), then onEnd; the callbacks are dropped afterwards.
 */
internal fun <P : SealedRequestParams, R : BaseResponse<*>, T : BaseTaskNew<P, R>> Context.requestWithDsl(
    params: P,
    clazz: Class<T>,
    dsl: NetworkDsl<R>
) {
    NetworkClient.with(this).request(params, clazz) { task ->
        @Suppress("UNCHECKED_CAST")
        dsl.onRequestEnd?.invoke(task.response ?: BaseResponse<Any>() as R)
        when (val status = task.resultStatus) {
            is SealedResponseResultStatus.Success -> dsl.onSuccess?.invoke(status.guardResponse)
            is SealedResponseResultStatus.ResultError -> dsl.onFailed?.invoke(status.errNo, status.errMsg)
        }
        dsl.onEnd?.invoke()
        dsl.clean()
    }
}

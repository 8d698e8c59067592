/*
 * GET task for orders in progress. Its params carry no fields, only the path, and its result is a
 * BaseResponse of GetProcessingOrderModel. It answers true for every error code.
 */
package com.solrodor.merchant.network.netservice

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

/**
 * 获取进行中订单
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetProcessingOrderJavaTask : BaseTaskNew<GetProcessingOrderJavaTask.Params, BaseResponse<GetProcessingOrderModel>>() {

    override fun dealErrorCode(code: Int): Boolean = true

    class Params : BaseRequestData(){
        override val path: String get() {
            return "/order/list/getProcessingOrder"
        }
    }
}

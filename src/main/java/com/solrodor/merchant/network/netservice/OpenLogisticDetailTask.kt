/*
 * Declares a request for logistic detail data: its parameters name a source and a target logistic
 * type, and the answer is a BaseResponse wrapping a HighLogisticsPageModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.HighLogisticsPageModel

class OpenLogisticDetailTask:BaseTaskNew<OpenLogisticDetailTask.Parameters, BaseResponse<HighLogisticsPageModel>>(){

    data class Parameters(
        val from_logistic_type:String, val to_logistic_type:String
    ): BaseRequestData() {
        override val path: String get() {
            return "/crm/mobile/individual/openlogisticdetail"
        }
    }
}

/*
 * Pairs the nested Params request with a BaseResponse whose payload type is Any.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class SetCityTask : BaseTaskNew<SetCityTask.Params, BaseResponse<Any>>() {
    /**
     * Nested data class, so callers refer to it as SetCityTask.Params.
     */
    data class Params(val city_name: String) : BaseRequestData() {
        override val path: String get() = "/crm/mobile/user/setusercity"
    }
}

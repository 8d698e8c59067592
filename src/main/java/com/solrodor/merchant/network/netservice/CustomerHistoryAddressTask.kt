/*
 * GET task that loads a user's saved addresses for a city, one page at a time.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CommonlyAddressModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CustomerHistoryAddressTask : BaseTaskNew<CustomerHistoryAddressTask.Params, BaseResponse<CommonlyAddressModel>>() {

    /**
     * 接口报错不做专门拦截
     */
    override fun dealErrorCode(code: Int): Boolean {
        // Only code 401 reaches the base handling; for example, code 500 returns false without
        // calling super.
        if (code == 401) return super.dealErrorCode(code)
        return false
    }

    /**
     * pageNum and pageSize default to "1" and "20", but cityName has no default, so every caller
     * must supply it.
     */
    data class Params(
        @UrlParam
        val pageNum: String? = "1",
        @UrlParam
        val pageSize: String? = "20",
        @UrlParam
        val cityName: String
    ): BaseRequestData() {
        override val path: String get() {
            return "/user/address/getUserAddress"
        }
    }
}

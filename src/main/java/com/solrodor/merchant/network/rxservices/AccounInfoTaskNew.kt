/*
 * Pairs a request whose Parameters carry only an endpoint path with a BaseResponse of
 * AccountInfoModel, through BaseTaskNew. No request logic is defined here.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.netservice.BaseRequestData
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class AccounInfoTaskNew : BaseTaskNew<AccounInfoTaskNew.Parameters, BaseResponse<AccountInfoModel>>() {


    class Parameters : BaseRequestData() {

        override val path: String get() {

            return "/crm/mobile/account/getuserinfo"
        }
    }


}

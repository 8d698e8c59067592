/*
 * Binds the nested Params request to a BaseResponse whose payload is a TipPayInfoModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.TipPayInfoModel
import com.solrodor.merchant.network.netservice.BaseRequestData
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class TipPayInfoTask : BaseTaskNew<TipPayInfoTask.Params, BaseResponse<TipPayInfoModel>>() {
    /**
     * Unlike TipPayIDTaskKaData, this is keyed by a user order id with no shop id, on a separate
     * path.
     */
    data class Params(val user_order_id: String, val tip_money: String): BaseRequestData() {
        override val path: String get() = "/crm/mobile/individual/gettipprepaybillid"
    }
}

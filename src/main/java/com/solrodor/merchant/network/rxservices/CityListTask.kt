/*
 * Declares the city list task, whose response wraps CityListModel; its nested Params has no fields
 * and only supplies a fixed path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.CityListModel
import com.solrodor.merchant.network.netservice.BaseRequestData
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class CityListTask : BaseTaskNew<CityListTask.Params, BaseResponse<CityListModel>>() {

    class Params : BaseRequestData() {
        override val path: String get() = "/crm/common/getcitylist"
    }
}

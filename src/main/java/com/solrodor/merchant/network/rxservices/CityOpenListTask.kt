/*
 * Declares the opened-cities task, whose response wraps the same CityListModel as the city list
 * task; its Params sends business_type, which is "3" when the caller leaves it out.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.CityListModel
import com.solrodor.merchant.network.netservice.BaseRequestData
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class CityOpenListTask : BaseTaskNew<CityOpenListTask.Params, BaseResponse<CityListModel>>() {

    data class Params(val business_type: String = "3") : BaseRequestData() {

        override val path: String get() = "/crm/common/getopenedcities"
    }
}

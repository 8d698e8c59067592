/*
 * Asks for the insured premium of a shipment. The nested Params carries the sender city, product
 * type and declared value. BaseTaskNew is typed to give back a BaseResponse of InsureInfoModel.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.model.InsureInfoModel
import com.solrodor.merchant.network.netservice.BaseRequestData
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

/**
 * 根据传入参数获取保价保费
 */
class InsurePayTask : BaseTaskNew<InsurePayTask.Params, BaseResponse<InsureInfoModel>>() {

    /*
    * @city_name 寄件地址城市
    * @product_type 寄件类型
    * @declared_value 保价金额
    * */
    data class Params(val city_name: String,
                      val product_type: String,
                      val declared_value: String): BaseRequestData() {
        /**
         * Uses the user route, unlike InsureSmallBTaskParameters, which sends no city and uses the
         * individual route.
         */
        override val path: String get() {
            return "/crm/mobile/user/getinsuredpaymoney"
        }
    }

}

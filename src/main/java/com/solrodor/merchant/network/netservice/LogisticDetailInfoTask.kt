/*
 * Requests logistic product details for a city and returns a list of LogisticTypeInfoModel inside
 * a BaseResponse.
 */
package com.solrodor.merchant.network.netservice

/**
 * Desc 获取物流产品的详细信息
 */
class LogisticDetailInfoTask: BaseTaskNew<LogisticDetailInfoTask.Parameters, BaseResponse<List<LogisticTypeInfoModel>>>() {

    /**
     * Only city_name can be reassigned, and the other three fields may be null when they are not
     * known.
     */
    class Parameters(
            var city_name: String,// 请求城市的名字，如北京
            val longitude: String?,// 地址经度 非必填
            val latitude: String?, // 地址纬度 非必填
            val product_type: String? // 目的产品类型 非必填
    ):BaseRequestData(){
        override val path: String get() {
            return "/crm/mobile/individual/logisticdetailinfo"
        }
    }
}

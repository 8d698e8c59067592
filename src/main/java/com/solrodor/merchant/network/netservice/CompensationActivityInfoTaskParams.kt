/*
 * Request parameters for the compensation activity info endpoint; every field, including the
 * payable amount, is sent as a string.
 */
package com.solrodor.merchant.network.netservice

/**
 * 功能描述：获取赔付活动信息 请求参数
 */
data class CompensationActivityInfoTaskParams(
        // 城市id
        val city_id: String,
        // 实际应付金额
        val real_pay_money: String,
        // 产品类型
        val product_type: String,
        // 是否显示详细规则
        val is_get_detail: String = "3",
        // 派件方式
        val delivery_type: String,
        // 是否核心aoi
        val is_core_aoi: String
) : BaseRequestData() {
    /**
     * Endpoint path this request targets.
     */
    override val path: String
        get() = "/basic/market/getactivityinfo"
}

/*
 * Task that posts form parameters to `/basic/order/modifyorderinfo`. Subclasses of `Params` reuse
 * that path. The time and insured-value variants fix modify_type to "3" and "4", while the address
 * variant takes it from the caller.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.BaseModifyOrderInfoModel

class BasicModifyOrderInfoTask :
    BaseTaskNew<BasicModifyOrderInfoTask.Params, BaseResponse<BaseModifyOrderInfoModel>>() {
    /**
     * Open so the variants below inherit the path and common fields.
     */
    open class Params(
        val order_id: String, //订单号
        val modify_type: String //申请修改类型，3-增加时限，4-修改物品价值
    ) : BaseRequestData() {
        override val path get() = "/basic/order/modifyorderinfo"
    }

    class ModifyAddressParams(
        order_id: String,//订单号
        modify_type: String, //修改类型
        val modify_name: String, //新用户名称
        val modify_phone: String,//新用户手机号
        val modify_house_num: String, //新用户门牌号
        val modify_address: String, //格式化地址
        val modify_pos: String, //经纬度,经度+英文逗号+纬度
    ) : Params(order_id, modify_type)

    /**
     * `declared_value` may be left null.
     */
    class ModifyInsuredParams(order_id: String, val declared_value: Int? = null) :
        Params(order_id, "4")

    class ModifyAddTimeParams(order_id: String, val add_time: Int) : Params(order_id, "3")
}

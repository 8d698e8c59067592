/*
 * Complaint submission parameters; every field is a required non-null string, including
 * extra_info.
 */
package com.solrodor.merchant.network.netservice

/**
 * There are no defaults, so callers must supply all nine values.
 */
data class ComplaintAddTaskParms(
        val contact: String, //联系人名字
        val phone: String, //联系人手机
        val view_type: String, // 繁简体
        val category_sub: String, //投诉标签层id（下钻）
        val feedback_type: String, //投诉类型
        val order_id: String, // 订单号
        val user_id: String, // 商家id
        val city: String, // 城市id
        val extra_info:String
) : BaseRequestData() {
    override val path: String
        get() = "/basic/complaint/addcomplaint"
}

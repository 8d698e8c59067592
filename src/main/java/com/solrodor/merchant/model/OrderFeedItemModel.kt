package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

/**
 * 订单feed item消息模型
 */
data class OrderFeedItemModel(
    @SerializedName("title")
    var title: String?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("extra_content")
    var extraContent: String?,
    @SerializedName("create_time")
    var create_time: String? = "",
    @SerializedName("order_status")
    var orderStatus: String?,
    @SerializedName("ui_id")
    var uiId: Int?,
    @SerializedName("tc_order_id")
    var tcOrderId: String?
)

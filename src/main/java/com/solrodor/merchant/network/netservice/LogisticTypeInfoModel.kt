/*
 * Maps one logistic product's JSON keys onto properties through Gson's SerializedName. Every field
 * except privilegeDisplay, which is a list of PrivilegeInfoModel, is a nullable string, so times,
 * prices and state flags arrive as text and must be parsed or compared as text.
 */
package com.solrodor.merchant.network.netservice

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Keys missing from
 * the JSON therefore keep "" (or null for privilegeDisplay), but an explicit JSON null still sets
 * null.
 */
data class LogisticTypeInfoModel(
        @SerializedName("logistic_type")
        var logisticType: String? = "", //物流产品类型
        @SerializedName("open_days")
        var openDays: String? = "",       //营运天数
        @SerializedName("open_time")
        var openTime: String? = "",      //营运时间
        @SerializedName("privilege_display")
        var privilegeDisplay: MutableList<PrivilegeInfoModel>? = null,    //商家授权信息
        @SerializedName("order_aging")
        var orderAging: String? = "",     //订单时效
        @SerializedName("order_aging_compare")
        var orderAgingCompare: String? = "", //时效比较结果
        @SerializedName("starting_price")
        var startingPrice: String? = "",     //起步价
        @SerializedName("price_regulation_url")
        var priceRuleUrl: String? = "",         //价格规则URL
        @SerializedName("is_current_stat")
        var isCurState: String? = "",      //是否是生效状态
        @SerializedName("invalid_time")
        var invalidTime: String? = "", //失效时间
        @SerializedName("valid_time")
        var validTime: String? = "",  //生效时间
        @SerializedName("target_logistic_type")
        var targetType: String? = "",//目标物流产品
        @SerializedName("change_failure_tips")
        var changeFailureTips: String? = ""//调档失败tips
)

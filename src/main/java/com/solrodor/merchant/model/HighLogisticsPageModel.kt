/*
 * Gson-mapped logistics page data: delivery time and price change texts, a price-rules URL,
 * privilege entries and a list of attention notes.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName
import com.solrodor.merchant.network.netservice.PrivilegeInfoModel

data class HighLogisticsPageModel(
    @SerializedName("delivery_time_change")
    val deliveryTimeChange: String? = "",
    @SerializedName("delivery_price_change")
    val deliveryPriceChange: String? = "",
    @SerializedName("price_regulation_url")
    val priceRegulationUrl: String? = "",
    @SerializedName("privilege_display")
    val list: ArrayList<PrivilegeInfoModel>? = null,
    @SerializedName("logistic_attention")
    val logisticAttention: ArrayList<String>? = null

)

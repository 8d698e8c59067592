/*
 * Gson-mapped holder for a user's address, name, phone, coordinates and order ids, read from
 * snake_case JSON keys; every field is a nullable string that defaults to null. A computed
 * property picks which order id applies from the order type code.
 */
package com.solrodor.merchant.publishordernew.oneclick

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OneClickUserModel(
    @SerializedName("user_address")
    val address: String? = null,
    @SerializedName("user_name")
    val name: String? = null,
    @SerializedName("user_phone")
    val phone: String? = null,
    @SerializedName("user_lat")
    val lat: String? = null,
    @SerializedName("user_lng")
    val lng: String? = null,
    @SerializedName("order_from")
    val orderFrom: String? = null,
    @SerializedName("ele_order_id")
    val eleOrderId: String? = null,
    @SerializedName("ebai_order_id")
    val eBaiOrderId: String? = null,
    @SerializedName("mt_order_id")
    val mtOrderId: String? = null,
    @SerializedName("third_from_order_type")
    val thirdFromOrderType: String? = null,
    @SerializedName("ext_num")
    val extNum: String? = null,
) {
    /**
     * 第三方订单id
     */
    val thirdOrderId: String
        get() {
            // Type "4" picks mtOrderId, "2" picks eBaiOrderId, and any other value, null included,
            // falls back to eleOrderId. A missing chosen id gives "" rather than null.
            return when (thirdFromOrderType) {
                "4" -> mtOrderId ?: ""
                "2" -> eBaiOrderId ?: ""
                else -> {
                    eleOrderId ?: ""
                }
            }
        }
}

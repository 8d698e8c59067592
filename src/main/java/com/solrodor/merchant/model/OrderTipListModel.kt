/*
 * Tip options payload. Gson maps each field from the JSON key given in SerializedName, and Keep
 * marks the fields for shrinkers. Only gratuity_coupon_list can be reassigned after construction.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OrderTipListModel(
        @Keep
        @SerializedName("access")
        val access: String? = "",
        @Keep
        @SerializedName("reason")
        val reason: String? = "",
        @Keep
        @SerializedName("tip_list")
        val tip_list: ArrayList<String>? = null
,
        @Keep
        @SerializedName("gratuity_coupon_list")
        var gratuity_coupon_list:GiveRewardModel? = null

)  : Serializable

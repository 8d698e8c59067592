/*
 * Holds a reward-giving response parsed by Gson: an available count kept as a string and a coupon
 * list that stays null when absent.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GiveRewardModel(

        @Keep
        @SerializedName("available_number")
        val available_number: String? = "",


        @Keep
        @SerializedName("coupon_list")
        val coupon_list: ArrayList<CouponListItemModel>? = null

) : Serializable

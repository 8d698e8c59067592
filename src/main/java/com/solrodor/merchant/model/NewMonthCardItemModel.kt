/*
 * Holds one month card entry mapped from JSON by Gson.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so it can be built without arguments; text fields start empty
 * while status, isBlock and isBindShop start null.
 */
data class NewMonthCardItemModel(
    @Keep
    @SerializedName("monthCard")
    val monthCard: String? = "",
    @Keep
    @SerializedName("customerName")
    val customerName: String? = "",
    @Keep
    @SerializedName("message")
    val message: String? = "",
    @Keep
    @SerializedName("status")
    val status: Boolean? = null,
    @Keep
    @SerializedName("isBlock")
    val isBlock: Int? = null,
    @Keep
    @SerializedName("isBindShop")
    val isBindShop: Boolean? = null,
    @Keep
    @SerializedName("email")
    val email: String? = ""
)

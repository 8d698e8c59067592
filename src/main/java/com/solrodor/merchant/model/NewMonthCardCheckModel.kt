package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

//商家获取绑定月结卡的权限回复。
data class NewMonthCardCheckModel(
    @SerializedName("isEnabled")
    @Keep
    val isEnabled: Boolean? = null,
    @SerializedName("needPassword")
    @Keep
    val needPassword: Boolean? = null,


    @SerializedName("reason")
    @Keep
    val reason: String? = "",


    @SerializedName("token")
    @Keep
    val token: String? = ""

)

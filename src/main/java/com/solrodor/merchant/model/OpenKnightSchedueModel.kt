/*
 * Carries one url string from the JSON key url, empty by default.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class OpenKnightSchedueModel(
    @SerializedName("url")
    var url:String? = ""
)

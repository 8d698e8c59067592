/*
 * Carries a url and title from JSON, both empty strings by default.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class OpenWebModel(
    @SerializedName("url")
    var url:String? = "",

    @SerializedName("title")
    var title:String? = ""
)

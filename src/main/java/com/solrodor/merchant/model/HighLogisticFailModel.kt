/*
 * Carries a failure's title and message parsed by Gson; msg is read from JSON key detail.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class HighLogisticFailModel(

        @SerializedName("title")
        var title: String? = null,


        @SerializedName("detail")
        var msg: String? = null
)

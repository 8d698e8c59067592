/*
 * Data class that Gson fills from fail_no and fail_message. Neither field has a default, so both
 * must be passed.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class PayResultFailInfoModel(

    @SerializedName("fail_no")
    var failNo: Int?,

    @SerializedName("fail_message")
    var failMessage: String?

)

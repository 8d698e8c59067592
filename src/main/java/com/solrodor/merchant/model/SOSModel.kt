/*
 * Gson data class for a phone number and an is_show flag, both nullable, defaulting to an empty
 * string and zero.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

data class SOSModel (
        @SerializedName("phone") @Keep val phone: String? = "",
        @SerializedName("is_show") @Keep val is_show: Int? = 0
)

/*
 * Serializable data class holding an insured range, a fee and an optional ProductRange. Gson maps
 * each field through its SerializedName, @Keep marks each field, and the fields default to empty
 * strings or null.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InsuredModel(
        @SerializedName("insured_range")
        @Keep
        val insured_range: String? = "",
        @SerializedName("insured_fee")
        @Keep
        val insured_fee: String? = "",
        @SerializedName("range")
        @Keep
        val range: ProductRange? = null
) : Serializable

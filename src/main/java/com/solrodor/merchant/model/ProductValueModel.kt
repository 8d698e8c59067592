/*
 * Holds one product value that Gson fills from the JSON "key" and "range" fields, plus an
 * unannotated isSelect flag that can be changed.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductValueModel(

    @SerializedName("key")
    @Keep
    val key: String? = "",

    @SerializedName("range")
    @Keep
    val range: ProductRange? = null,

    var isSelect: Boolean = false
) : Serializable

/*
 * Serializable start/end string range; @Keep and explicit JSON names keep the mapping stable when
 * code is shrunk.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProductRange(@SerializedName("start") @Keep val start: String? = "",
                        @SerializedName("end") @Keep val end: String? = "") : Serializable

/*
 * Maps the JSON key final onto the nullable status flag.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class NoPwdResultCommonModel(
    @SerializedName("final")
    var status: Boolean?
)

package com.miravio.pass.core.model.response

import com.google.gson.annotations.SerializedName

/**
 * The count arrives as a string and may be null.
 */
data class GetSmsTaskModel(
    @SerializedName("count")
    val count: String?
)

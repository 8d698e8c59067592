package com.miravio.pass.core.model.response

import android.graphics.Bitmap

import com.google.gson.annotations.SerializedName

/**
 * The bitmap is not a serialized field and is filled in after parsing.
 */
data class CaptchaPicTaskModel(
    @SerializedName("token")
    val token: String?,

    @SerializedName("url")
    val url: String?,

    var bitmap: Bitmap?
)

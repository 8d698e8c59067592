package com.miravio.pass.core.model.response

import com.google.gson.annotations.SerializedName

data class ValidateVcodeTaskModel(
    @SerializedName("token")
    val token : String?
)

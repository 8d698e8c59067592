package com.miravio.pass.core.model.response

import com.google.gson.annotations.SerializedName

data class SSNTaskModel(
    @SerializedName("uname")
    val uname: String?,

    @SerializedName("phone")
    val phone: String?
)

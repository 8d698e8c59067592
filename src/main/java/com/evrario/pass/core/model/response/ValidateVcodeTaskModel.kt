/*
 * Holds the token string read by Gson from a JSON response field named token.
 */
package com.evrario.pass.core.model.response

import com.google.gson.annotations.SerializedName

data class ValidateVcodeTaskModel(
    @SerializedName("token")
    val token: String?
)

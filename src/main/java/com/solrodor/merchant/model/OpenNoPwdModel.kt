/*
 * Maps the SFTC_OAUTH_FREEPWD JSON key onto authFreePwd, which has no default.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

data class OpenNoPwdModel(
    @SerializedName("SFTC_OAUTH_FREEPWD")
    var authFreePwd:String?
)

package com.evrario.lib.customer_service

import android.support.annotation.Keep

@Keep
data class CustomInfo(
        var platform: String,
        var version: String,
        var userType: String
)

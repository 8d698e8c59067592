/*
 * Holds three non-null text fields, kept intact through code shrinking by @Keep.
 */
package com.evrario.lib.customer_service

import androidx.annotation.Keep

@Keep
data class CustomInfo(
        var platform: String,
        var version: String,
        var userType: String
)

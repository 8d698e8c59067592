/*
 * Holds nullable location and language fields, kept intact through code shrinking by @Keep.
 */
package com.evrario.lib.customer_service

import androidx.annotation.Keep

@Keep
data class BaseInfo(
        var country: String?,
        var province: String?,
        var city: String?,
        var language: String?
)

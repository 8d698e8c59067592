/*
 * Pairs a token with a mutable success flag that starts false.
 */
package com.miravio.push.core.modle

data class TokenModel(
    val token: String,
    var isSuccess: Boolean = false,
)

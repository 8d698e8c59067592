/*
 * Holds a nickname and an optional openId, with default values for gender and avatar.
 */
package com.evrario.lib.customer_service

import androidx.annotation.Keep

@Keep
data class UserInfo(
        var nickname: String,
        var openId: String?,
        var gender: Int = 0,
        var avatar: String = ""
)

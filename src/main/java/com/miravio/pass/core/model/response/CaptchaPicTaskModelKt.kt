@file:JvmName("CaptchaPicTaskModelKt")

package com.miravio.pass.core.model.response

/**
 * A null url or token appears as the text "null" in the result.
 */
fun CaptchaPicTaskModel.getUrlWithToken(): String {
    return "${this.url}?token=${this.token}"
}

/*
 * Response envelope holding an error number, which defaults to 0, and an optional message.
 */
package com.miravio.push.core.modle

import androidx.annotation.Keep

@Keep
class BaseModel {
    @Keep
    var errno: Int? = 0
    @Keep
    var errmsg: String? = null
}

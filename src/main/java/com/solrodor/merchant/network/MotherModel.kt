/*
 * Mutable generic holder: typed payload, raw result, errno defaulting to -1, and message strings.
 */
package com.solrodor.merchant.network

class MotherModel<T> {
    var dataWithType: T? = null
    var result: Any? = null
    var errno = -1
    var errmsg: String? = ""
    var logid: String? = ""
    var servertime: String? = ""
}

/*
 * Gson maps the server's reply envelope onto this class. The payload sits in `data` or `result`,
 * beside an error code, a message and log metadata.
 */
package com.solrodor.merchant.network.netservice

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    @SerializedName("data")
    var data: T? = null

    @SerializedName("result")
    var result: T? = null

    /**
     * Defaults to -1, so a reply without "errno" is not read as success, since the task tests for
     * 0.
     */
    @SerializedName("errno")
    var errNo: Int = -1

    @SerializedName("errmsg")
    var errmsg: String? = ""

    @SerializedName("logid")
    var logid: String? = ""

    /**
     * Bound to the JSON key "severtime" exactly as written.
     */
    @SerializedName("severtime")
    var servertime: String? = ""
}

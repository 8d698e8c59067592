/*
 * One page-requested HTTP call: target URL, optional headers object, content type and body text.
 */
package com.evrario.lib_android_websdk.task

import org.json.JSONObject

data class HybridRequestTaskParameters(
    // 接口地址
    var url: String,
    // 请求头
    var headers: JSONObject?,
    // 报文Content-Type
    var contentType: String?,
    // 请求体字符串
    var httpBody: String?
)

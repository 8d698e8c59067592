package com.evrario.websdk.task

import org.json.JSONObject

/**
 * 请求URL参数
 */
data class HybridRequestTaskParameters(
    var url: String,
    var headers: JSONObject?,
    var contentType: String?,
    var httpBody: String?
)

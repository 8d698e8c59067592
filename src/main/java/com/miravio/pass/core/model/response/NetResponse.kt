package com.miravio.pass.core.model.response

/**
 * 网络请求结果
 */
data class NetResponse<Result>(
    // 结果数据
    var jsonData: Result?,

    val status: NetStatus
) {
    // 是否请求成功
    val isNetSuccess get() = status is NetStatusSuccess
}

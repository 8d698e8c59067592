package com.evrario.network.params

import androidx.annotation.Keep

/**
 * Descriptions: 请求参数接口
 */
@Keep
interface IRequestParams {

    /**
     * 接口请求Host真实IP/域名
     */
    @get:Keep
    val host: String

    /**
     * 请求参数
     * Map数据结构的formParams
     */
    @get:Keep
    val formParams: Map<String, String>

    /**
     * 跟随在URL后面
     */
    @get:Keep
    val urlParams: Map<String, String>

    /**
     * 接口相对路径
     */
    @get:Keep
    val path: String

    /**
     * header参数
     */
    @get:Keep
    val headers: Map<String, String>
        get() = emptyMap()
}

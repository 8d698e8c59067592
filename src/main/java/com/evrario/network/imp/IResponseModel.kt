package com.evrario.network.imp

import androidx.annotation.Keep

/**
 * Descriptions: 服务器通用返回体
 * @param Data 响应数据类型
 */
@Keep
interface IResponseModel<Data> {

    /**
     * 响应数据
     */
    @get:Keep
    val response: Data?

    /**
     * 错误码
     */
    @get:Keep
    val errorCode: Int

    /**
     * 错误信息
     */
    @get:Keep
    val errorMessage: String?
}

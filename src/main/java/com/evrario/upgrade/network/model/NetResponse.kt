package com.evrario.upgrade.network.model

/**
 * Description： 网络请求数据封装
 */

data class NetResponse<Result : BaseResponseModel>(
        val cookieCopy: String,
        val jsonData: Result?
)

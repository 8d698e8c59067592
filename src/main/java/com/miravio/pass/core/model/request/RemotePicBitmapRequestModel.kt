/*
 * Describes a remote picture request whose address is the caller's url, with token marked as a
 * query parameter.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 远程图片
 *
 * @constructor
 *
 * @param url 图片地址
 * @param token 授权Token
 */
class RemotePicBitmapRequestModel(
    val url: String,
    @field:PassParam(paramType = EnumParamType.QUERY) val token: String,
) : AbsBaseRequestModel() {

    /**
     * The url is returned unchanged, and path stays empty.
     */
    override fun requestUrl(): String = url

    override fun path(): String = ""
}

package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * Every field is sent as a form parameter; the two captcha fields default to null, so a request
 * can be built without them.
 */
data class WebSmsRequestModel(
    // 手机号
    @PassParam(paramType = EnumParamType.FORM)
    val phone: String,

    // 时间戳
    @PassParam(paramType = EnumParamType.FORM)
    val timestamp: String,

    // 接口所用key
    @PassParam(paramType = EnumParamType.FORM)
    val key: String,

    // 接口认证签名
    @PassParam(paramType = EnumParamType.FORM)
    val sign: String,

    // 验证码类型
    @PassParam(paramType = EnumParamType.FORM)
    val captcha_type: Int? = null,

    // 验证码值
    @PassParam(paramType = EnumParamType.FORM)
    val captcha_value: String? = null
) : AbsBaseRequestModel() {
    /**
     * Returned path is relative to whatever base address the request is sent to.
     */
    override fun path(): String {
        return "/api/websms"
    }
}

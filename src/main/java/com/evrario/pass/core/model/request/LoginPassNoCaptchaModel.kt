/*
 * Request model for signing in with uname and upass, where captcha and token default to null so
 * callers may leave them out.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

/**
 * 无验证码登录。用户名 密码登录。
 */
data class LoginPassNoCaptchaModel(
        @PassParam(paramType = EnumParamType.FORM)
        val uname: String,
        @PassParam(paramType = EnumParamType.FORM)
        val upass: String,
        @PassParam(paramType = EnumParamType.FORM)
        val captcha: String? = null,
        @PassParam(paramType = EnumParamType.FORM)
        val token: String? = null
) : AbsBaseRequestModel() {
    /**
     * The password and SMS login models use this same path, so only the form fields differ.
     */
    override fun path(): String {
        return "/api/loginv2"
    }
}

/*
 * Holds the username, the password and two optional captcha fields for the /api/loginv2 request,
 * each annotated as a FORM parameter; both captcha fields default to null.
 */
package com.miravio.pass.ui

import androidx.annotation.Keep

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam
import com.miravio.pass.core.model.request.AbsBaseRequestModel

@Keep
data class LoginPassNoCaptchaModel(
    @PassParam(paramType = EnumParamType.FORM)
    val uname: String, //用户名
    @PassParam(paramType = EnumParamType.FORM)
    val upass: String, //密码
    @PassParam(paramType = EnumParamType.FORM)
    val captcha_type: Int? = null,
    @PassParam(paramType = EnumParamType.FORM)
    val captcha_value: String? = null
) : AbsBaseRequestModel() {
    /**
     * Returns a fixed endpoint, so every instance targets the same path.
     */
    override fun path(): String = "/api/loginv2"
}

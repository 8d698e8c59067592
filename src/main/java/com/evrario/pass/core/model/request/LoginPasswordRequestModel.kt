/*
 * Request model for password login in which every field is required, including captcha and token,
 * and each is marked as a form parameter.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

data class LoginPasswordRequestModel(
        @PassParam(paramType = EnumParamType.FORM)
        val uname: String,
        @PassParam(paramType = EnumParamType.FORM)
        val upass: String,
        @PassParam(paramType = EnumParamType.FORM)
        val captcha: String,
        @PassParam(paramType = EnumParamType.FORM)
        val token: String
) : AbsBaseRequestModel() {
    /**
     * Same path as LoginPassNoCaptchaModel, but captcha and token cannot be null here.
     */
    override fun path(): String {
        return "/api/loginv2"
    }
}

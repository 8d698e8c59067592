/*
 * Describes the request for the /api/loginv2 call. All four fields are sent as form parameters,
 * and captcha and token default to null when they are not supplied.
 */
package com.evrario.pass.ui

import androidx.annotation.Keep

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.model.request.AbsBaseRequestModel

@Keep
data class LoginPassNoCaptchaModel(
    /*"账号"*/
    @com.evrario.pass.core.annotation.PassParam(paramType = EnumParamType.FORM)
    val uname: String,
    /*密码*/
    @com.evrario.pass.core.annotation.PassParam(paramType = EnumParamType.FORM)
    val upass: String,
    @com.evrario.pass.core.annotation.PassParam(paramType = EnumParamType.FORM)
    val captcha: String? = null,
    @com.evrario.pass.core.annotation.PassParam(paramType = EnumParamType.FORM)
    val token: String? = null
): AbsBaseRequestModel() {
    /**
     * Relative endpoint path that this request model reports to its base class.
     */
    override fun path(): String = "/api/loginv2"
}

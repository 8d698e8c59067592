/*
 * Request for combined auto-registration and login that sends phone and vcode as form fields to
 * /api/autoreglogin after the common form parameters.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class AutoRegisterLoginRequestModel(
    @PassParam(EnumParamType.FORM) val phone: String,
    @PassParam(EnumParamType.FORM) val vcode: String,
): AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/autoreglogin"
    }
}

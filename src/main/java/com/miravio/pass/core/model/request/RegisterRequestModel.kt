/*
 * Packs phone and vcode as FORM-tagged fields for /api/reglogin.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class RegisterRequestModel(
    @field: PassParam(paramType = EnumParamType.FORM) val phone: String,
    @field: PassParam(paramType = EnumParamType.FORM) val vcode: String,
    @field: PassParam(paramType = EnumParamType.FORM) val hook: String = "1"
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/reglogin"
    }
}

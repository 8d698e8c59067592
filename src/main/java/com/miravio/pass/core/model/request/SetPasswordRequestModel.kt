/*
 * Carries upass and token as FORM-tagged fields for /api/setpassword.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class SetPasswordRequestModel(
    @field: PassParam(paramType = EnumParamType.FORM) val upass: String,
    @field: PassParam(paramType = EnumParamType.FORM) val token: String,
    @field: PassParam(paramType = EnumParamType.FORM) val action: String = "login"
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/setpassword"
    }
}

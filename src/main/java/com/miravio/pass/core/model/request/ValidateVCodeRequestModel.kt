/*
 * Wraps vcode and an optional phone for /api/validatesmscode.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class ValidateVCodeRequestModel(
    @field: PassParam(paramType = EnumParamType.FORM) val vcode: String,
    @field: PassParam(paramType = EnumParamType.FORM) val phone: String? = null
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/validatesmscode"
    }
}

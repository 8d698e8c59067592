/*
 * Holds token, external_appid and an integer auto_register, each FORM-tagged, for the
 * /api/onepasslogin endpoint.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class OnePassLoginRequestModel(
    @field: PassParam(paramType = EnumParamType.FORM) val token: String,
    @field: PassParam(paramType = EnumParamType.FORM) val external_appid: String,
    @field: PassParam(paramType = EnumParamType.FORM) val auto_register: Int,
) : AbsBaseRequestModel() {
    /**
     * This is the only override, so the target path stays fixed whatever the field values are.
     */
    override fun path(): String {
        return "/api/onepasslogin"
    }
}

/*
 * Request model for /api/autoreglogin with phone and vcode as form fields.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

data class AutoRegisterLoginRequestModel(
    @field:PassParam(EnumParamType.FORM)
    val phone: String,
    @field:PassParam(EnumParamType.FORM)
    val vcode: String
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/autoreglogin"
    }
}

/*
 * Request model for changing the phone number that sends phone, vcode and token as form
 * parameters.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

/**
 * All three fields are required, so a caller must hold a token before building this request.
 */
data class ModifyPhoneRequestModel(
        @PassParam(paramType = EnumParamType.FORM)
        val phone: String,
        @PassParam(paramType = EnumParamType.FORM)
        val vcode: String,
        @PassParam(paramType = EnumParamType.FORM)
        val token: String
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/modifyphone"
    }
}

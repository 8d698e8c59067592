/*
 * Request model for resetting the password, which sends the new password together with a token as
 * form parameters to /api/resetpassword.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

data class ResetPasswordRequestModel constructor(
        @PassParam(paramType = EnumParamType.FORM)
        val password: String,
        @PassParam(paramType = EnumParamType.FORM)
        val token: String

) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/resetpassword"
    }
}

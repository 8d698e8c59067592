/*
 * Request model for login with uname and vcode, both marked as form parameters.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

data class LoginSmsRequestModel(
        @PassParam(paramType = EnumParamType.FORM)
        val uname: String,
        @PassParam(paramType = EnumParamType.FORM)
        val vcode: String
) : AbsBaseRequestModel() {
    /**
     * Shares /api/loginv2 with both password login models.
     */
    override fun path(): String {
        return "/api/loginv2"
    }
}

/*
 * Request model that posts phone and vcode as form parameters to /api/reglogin, a path separate
 * from the /api/loginv2 used by the login models.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

data class RegisterRequestModel(
        @PassParam(paramType = EnumParamType.FORM)
        val phone: String,
        @PassParam(paramType = EnumParamType.FORM)
        val vcode: String
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/reglogin"
    }
}

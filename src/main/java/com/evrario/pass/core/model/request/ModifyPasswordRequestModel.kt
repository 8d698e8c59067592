/*
 * Request model for changing the password, which sends new_pass and old_pass as form parameters to
 * /api/modifypassword.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

/**
 * Both fields are required and neither has a default.
 */
data class ModifyPasswordRequestModel(
        @PassParam(paramType = EnumParamType.FORM)
        val new_pass: String,
        @PassParam(paramType = EnumParamType.FORM)
        val old_pass: String
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/modifypassword"
    }
}

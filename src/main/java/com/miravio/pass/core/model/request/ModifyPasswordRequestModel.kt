/*
 * Carries old_pass and new_pass, each tagged as a FORM PassParam, and names /api/modifypassword
 * through path().
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

data class ModifyPasswordRequestModel(
    @field: PassParam(paramType = EnumParamType.FORM) val new_pass: String,
    @field: PassParam(paramType = EnumParamType.FORM) val old_pass: String
) : AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/modifypassword"
    }
}

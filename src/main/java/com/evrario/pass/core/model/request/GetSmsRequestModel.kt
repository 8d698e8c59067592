/*
 * Request model for /api/getsmscode with an optional phone form field.
 */
package com.evrario.pass.core.model.request

import com.evrario.pass.core.annotation.EnumParamType
import com.evrario.pass.core.annotation.PassParam

/**
 * A null phone is left out of the form string.
 */
data class GetSmsRequestModel (
    @PassParam(EnumParamType.FORM)
    val phone: String? = null
) : AbsBaseRequestModel() {

    override fun path(): String {
        return "/api/getsmscode"
    }
}

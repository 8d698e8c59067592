/*
 * Sends the SSO ticket as a single form field to /api/caslogin, after the common form parameters.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * SSO ticket登录
 *
 * @param ticket SSO ticket
 */
data class LoginCasRequestModel(
    @PassParam(EnumParamType.FORM) val ticket: String,
): AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/caslogin"
    }
}

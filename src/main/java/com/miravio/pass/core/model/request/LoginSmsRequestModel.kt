/*
 * SMS code login request; it uses the same /api/loginv2 path as password login but sends uname and
 * vcode instead of upass.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 验证码登录
 *
 * @param uname 用户名
 * @param vcode 验证码
 */
data class LoginSmsRequestModel(
    @PassParam(EnumParamType.FORM) val uname: String,
    @PassParam(EnumParamType.FORM) val vcode: String,
): AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/loginv2"
    }
}

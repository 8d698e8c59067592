/*
 * Password login request that posts uname and upass to /api/loginv2; captcha_type and
 * captcha_value default to null and are then left out of the form string. @Keep stops code
 * shrinking from removing the class.
 */
package com.miravio.pass.core.model.request

import androidx.annotation.Keep
import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 密码登录（无验证码）
 *
 * @param uname 用户名
 * @param upass 密码
 * @param captcha_type 验证类型
 * @param captcha_value 验证码的值
 */
@Keep
data class LoginPassNoCaptchaModel(
    @PassParam(EnumParamType.FORM) val uname: String,
    @PassParam(EnumParamType.FORM) val upass: String,
    @PassParam(EnumParamType.FORM) val captcha_type: Int? = null,
    @PassParam(EnumParamType.FORM) val captcha_value: String? = null,
): AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/loginv2"
    }
}

/*
 * Phone validation request that sends phone, token and external_appid as form fields to
 * /api/mobilevalidate; all three are non-null, so each always appears in the form string.
 */
package com.miravio.pass.core.model.request

import com.miravio.pass.core.annotation.EnumParamType
import com.miravio.pass.core.annotation.PassParam

/**
 * 手机号校验
 *
 * @param phone 手机号
 * @param token 校验token
 * @param external_appid 外部appid
 */
data class MobileValidateRequestModel(
    @PassParam(EnumParamType.FORM) val phone: String,
    @PassParam(EnumParamType.FORM) val token: String,
    @PassParam(EnumParamType.FORM) val external_appid: String,
): AbsBaseRequestModel() {
    override fun path(): String {
        return "/api/mobilevalidate"
    }
}

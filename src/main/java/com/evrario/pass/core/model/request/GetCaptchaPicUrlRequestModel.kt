/*
 * Has no PassParam fields, so its form string carries only the common pairs.
 */
package com.evrario.pass.core.model.request

/**
 * 获取图片验证码url
 */
class GetCaptchaPicUrlRequestModel : AbsBaseRequestModel() {
    override fun path(): String {
        return "/sfpass/openservice/captchapair"
    }

}

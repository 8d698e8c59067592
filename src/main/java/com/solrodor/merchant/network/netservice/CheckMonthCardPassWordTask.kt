/*
 * Task pairing its nested Params with a Boolean response for checking an electronic card's
 * password.
 */
package com.solrodor.merchant.network.netservice

/**
 * 校验电子卡密码是否正确
 */
class CheckMonthCardPassWordTask : BaseTaskNew<CheckMonthCardPassWordTask.Params, BaseResponse<Boolean>>() {

    data class Params(val token: String, val cardCode: String, val password: String): BaseJsonRequestData() {
        override val path: String
            get() = "/account/card/checkCardPassword"
    }

}

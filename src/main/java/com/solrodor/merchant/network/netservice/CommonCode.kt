/*
 * Defines a closed set of response codes as singleton subclasses; the private constructor leaves
 * only these nested objects.
 */
package com.solrodor.merchant.network.netservice

/**
 * 公共接口错误返回码
 *
 */
abstract class CommonCode private constructor(code: Int) {
    val code: Int

    init {
        this.code = code
    }

    /**
     * 强制升级
     */
    object ERROCODE_UPGRADE : CommonCode(303000)

    /**
     * 重新登录
     */
    object ERROCODE_RELOGIN : CommonCode(302000)
}

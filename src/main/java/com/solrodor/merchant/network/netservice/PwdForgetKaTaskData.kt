/*
 * Reuses the base forgot-password fields but points them at the forgetpassword path.
 */
package com.solrodor.merchant.network.netservice

data class PwdForgetKaTaskData(override val code: String, override val new_pwd: String) : PwdForgetTaskData(code, new_pwd) {
    override val path: String get() = "/crm/mobile/common/forgetpassword"
}

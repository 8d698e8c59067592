/*
 * Same code and new_pwd fields as the base, sent to the individual wallet path.
 */
package com.solrodor.merchant.network.netservice

data class PwdForgetXbTaskData(override val code: String, override val new_pwd: String) : PwdForgetTaskData(code, new_pwd) {
    override val path: String get() = "/crm/mobile/individual/forgetwalletpwd"
}

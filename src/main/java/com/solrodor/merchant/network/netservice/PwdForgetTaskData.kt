/*
 * Base params of code and new_pwd; the shown subclasses override only path.
 */
package com.solrodor.merchant.network.netservice

open class PwdForgetTaskData(open val code: String, open val new_pwd: String) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/wallet/forgetwalletpwd"
}

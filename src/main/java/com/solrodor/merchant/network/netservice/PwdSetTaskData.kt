/*
 * Open base for password-set requests, where user_pwd is open so data-class subclasses can
 * override it.
 */
package com.solrodor.merchant.network.netservice

open class PwdSetTaskData(open val user_pwd: String) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/wallet/setwalletpwd"
}

/*
 * Password-set variant that differs from the KA one only in its endpoint path.
 */
package com.solrodor.merchant.network.netservice

data class PwdSetTaskXbData(override val user_pwd: String) : PwdSetTaskData(user_pwd) {
    override val path: String
        get() = "/crm/mobile/individual/setwalletpwd"
}

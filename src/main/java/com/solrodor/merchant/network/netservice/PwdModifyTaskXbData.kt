/*
 * Same password-change request shape as its sibling, with only the endpoint path differing.
 */
package com.solrodor.merchant.network.netservice

data class PwdModifyTaskXbData(
        override val old_pwd: String,
        override val new_pwd: String
) : PwdModifyTaskData(old_pwd, new_pwd) {
    override val path: String
        get() = "/crm/mobile/individual/resetwalletpwd"
}

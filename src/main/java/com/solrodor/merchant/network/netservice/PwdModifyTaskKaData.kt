/*
 * Password-change request data that keeps both parent password fields but swaps in its own
 * endpoint path.
 */
package com.solrodor.merchant.network.netservice

data class PwdModifyTaskKaData(
        override val old_pwd: String,
        override val new_pwd: String
) : PwdModifyTaskData(old_pwd, new_pwd) {
    override val path: String
        get() = "/crm/mobile/common/modifypassword"
}

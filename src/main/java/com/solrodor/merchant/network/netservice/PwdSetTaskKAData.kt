/*
 * Data-class variant of PwdSetTaskData that overrides both user_pwd and the endpoint path.
 */
package com.solrodor.merchant.network.netservice

data class PwdSetTaskKAData(override val user_pwd: String) : PwdSetTaskData(user_pwd) {
    override val path: String
        get() = "/crm/mobile/common/setwalletpassword"
}

/*
 * Carries old_pwd and new_pwd as open properties so subclasses may override them.
 */
package com.solrodor.merchant.network.netservice

/**
 * 重置钱包密码
 */
open class PwdModifyTaskData(open val old_pwd: String, open val new_pwd: String) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/wallet/resetwalletpwd"
}

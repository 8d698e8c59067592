/*
 * Open base for SMS-code requests that carries no fields, so subclasses override only the path.
 */
package com.solrodor.merchant.network.netservice

open class PwdSMSCodeTaskData : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/wallet/getcode"
}

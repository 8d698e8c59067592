/*
 * SMS-code request variant that differs from its base only in the endpoint path.
 */
package com.solrodor.merchant.network.netservice

class PwdSMSCodeXbTaskData : PwdSMSCodeTaskData() {
    override val path: String
        get() = "/crm/mobile/individual/getcode"
}

/*
 * SMS-code request data that inherits everything from PwdSMSCodeTaskData except its path.
 */
package com.solrodor.merchant.network.netservice

class PwdSMSCodeKaTaskData : PwdSMSCodeTaskData() {
    override val path: String
        get() = "/crm/mobile/common/getwalletcode"
}

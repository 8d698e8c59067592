/*
 * Base recharge-info request, left open so variants can override its path.
 */
package com.solrodor.merchant.network.netservice

open class ChargeInfoListTaskData: BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/wallet/rechargeinfo"
}

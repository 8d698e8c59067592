/*
 * Subclass of the recharge-info request that only swaps its request path.
 */
package com.solrodor.merchant.network.netservice

/**
 * 个人版做的特殊接口
 */
class ChargeInfoList4SBTaskData : ChargeInfoListTaskData() {
    override val path: String
        get() = "/crm/mobile/individual/rechargeinfo"
}

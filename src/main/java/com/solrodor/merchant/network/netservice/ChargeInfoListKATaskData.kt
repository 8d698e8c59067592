/*
 * Recharge-info request variant that overrides only the path it targets.
 */
package com.solrodor.merchant.network.netservice

/**
 * 卡版做的特殊接口
 */
class ChargeInfoListKATaskData : ChargeInfoListTaskData() {
    override val path: String
        get() = "/crm/mobile/common/getrechargeinfo"
}

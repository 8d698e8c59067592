/*
 * Declares no fields of its own, only the unregistered-user check path.
 */
package com.solrodor.merchant.network.netservice

//检查是否无注册轨迹用户接口
class CheckUnregisterTaskParams : BaseRequestData() {
    override val path: String
        get() = "/crm/common/checkunregisteruser"
}

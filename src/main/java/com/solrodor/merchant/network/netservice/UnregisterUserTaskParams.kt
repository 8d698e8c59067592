/*
 * Request data with no fields; its path getter returns the unregisteruser path.
 */
package com.solrodor.merchant.network.netservice

/**
 * @description 注销登录参数类
 */

class UnregisterUserTaskParams : BaseRequestData() {
    override val path: String get() {
        return "/crm/common/unregisteruser"
    }
}

/*
 * Holds the same two string flags as UpdateCodeBTaskParams, but its path is the user
 * setpickcompletecode path.
 */
package com.solrodor.merchant.network.netservice

/**
 * 更新B/C端取餐码接口
 */

class UpdateCodeTaskParams(
    val pickup_code_open: String,
    val complete_code_open: String
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/user/setpickcompletecode"
    }

}

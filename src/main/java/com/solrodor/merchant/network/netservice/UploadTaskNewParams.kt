/*
 * A data class holding one imei string; its path is the user recorddeviceinfo path.
 */
package com.solrodor.merchant.network.netservice

/**
 * @description IMEI参数
 */

data class UploadTaskNewParams(val imei: String) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/user/recorddeviceinfo"
    }
}

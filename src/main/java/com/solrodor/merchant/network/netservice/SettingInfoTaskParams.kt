package com.solrodor.merchant.network.netservice

/**
 * Takes no arguments; only the path decides the request.
 */
class SettingInfoTaskParams : BaseRequestData() {

    override fun getPath(): String {
        return "/crm/mobile/user/getsetuplist"
    }
}

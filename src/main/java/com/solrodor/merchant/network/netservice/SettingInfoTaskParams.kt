/*
 * Declares no fields of its own; only overrides the setup-list path.
 */
package com.solrodor.merchant.network.netservice

class SettingInfoTaskParams : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/user/getsetuplist"
    }
}

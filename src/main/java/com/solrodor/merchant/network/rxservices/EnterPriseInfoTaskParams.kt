/*
 * A request with no fields whose path property returns the upgrade info path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

class EnterPriseInfoTaskParams : BaseRequestData() {

    override val path: String get() = "/crm/mobile/user/upgradeinfo"
}

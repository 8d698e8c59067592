/*
 * Request data with no fields of its own, only a fixed endpoint path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

class ProvinceCityAreaTaskParams : BaseRequestData() {
    override val path: String get() = "/crm/mobile/user/citymap"
}

/*
 * Request parameters for the inform-show endpoint: a city name, an Android type and a caller tag,
 * sent to the path that getPath returns.
 */
package com.solrodor.merchant.network.tasks.common

import com.solrodor.merchant.network.netservice.BaseRequestData

data class InformShowData(
    var city_name: String,
    var android_type: String,
    var call_from: String
) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/common/informshow"
    }
}

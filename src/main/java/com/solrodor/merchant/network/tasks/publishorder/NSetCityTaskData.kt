/*
 * Request carrying a city name plus latitude and longitude strings, sent to the setusercity path.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.network.netservice.BaseRequestData

data class NSetCityTaskData(var city_name: String, val lat: String, val lng: String): BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/user/setusercity"
}

/*
 * Request data for a city's price regulation info, keyed only by the city name.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.network.netservice.BaseRequestData

data class CityPriceRuleData(
        var city_name: String//	string	城市名
) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/user/getpriceregulationinfo"
}

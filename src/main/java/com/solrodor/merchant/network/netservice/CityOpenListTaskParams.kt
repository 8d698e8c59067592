/*
 * Opened-cities request; business_type is "3" unless callers pass another value.
 */
package com.solrodor.merchant.network.netservice

//已开通城市接口
class CityOpenListTaskParams(
    val business_type: String = "3"
) : BaseCityOpenListParams() {
    override val path: String
        get() = "/crm/common/getopenedcities"

}

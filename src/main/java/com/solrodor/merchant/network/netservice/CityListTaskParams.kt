/*
 * Fits CityOpenListTask through their shared base type, with the city-list path.
 */
package com.solrodor.merchant.network.netservice

//城市列表接口
class CityListTaskParams : BaseCityOpenListParams() {
    override val path: String
        get() = "/crm/common/getcitylist"
}

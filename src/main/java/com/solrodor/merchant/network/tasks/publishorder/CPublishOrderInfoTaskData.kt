/*
 * Request data that carries only the city name and targets the user-info path.
 */
package com.solrodor.merchant.network.tasks.publishorder

data class CPublishOrderInfoTaskData(var city_name: String) : PublishOrderInfoData() { //	string	城市名

    override val path: String
        get() = "/crm/mobile/user/getuserinfo"
}

/*
 * Request data for the individual logistic-list path. It takes a required city name and a nullable
 * longitude, latitude and product type.
 */
package com.solrodor.merchant.network.netservice

class GetLogisticInfoTaskParams(var city_name: String,
                                val longitude: String?,
                                val latitude: String?,
                                val product_type: String?) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/individual/getlogisticlist"
    }
}

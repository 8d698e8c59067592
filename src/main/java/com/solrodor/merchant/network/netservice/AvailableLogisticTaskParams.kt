/*
 * Request data with four nullable fields, coordinates kept as strings, and a fixed endpoint path.
 */
package com.solrodor.merchant.network.netservice

class AvailableLogisticTaskParams(
    // city_name, latitude, longitude, product_type
    val city_name: String?,
    val longitude: String?,
    val latitude: String?,
    val product_type: String?
) : BaseRequestData() {
    override val path: String get() =
        "/crm/mobile/individual/getavailablelogistic"
}

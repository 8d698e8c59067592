/*
 * Request data for the near-rider path: an operate code, a city, a sender position and an optional
 * product type.
 */
package com.solrodor.merchant.network.netservice

class GetNearRiderTaskParams(
    val operate: Int,
    val city_name: String,
    val sender_position: String,
    val product_type: Int? = null
) : BaseRequestData(){
    override val path: String get() {
        return "/na/order/getnearriderandreceipttime"
    }
}

/*
 * Params for the inform-show request, sent with city name, Android type and calling source.
 */
package com.solrodor.merchant.network.netservice

data class ProtocolNotifyTaskParams(val city_name: String,
                                    val android_type: String,
                                    val call_from: String) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/common/informshow"
}

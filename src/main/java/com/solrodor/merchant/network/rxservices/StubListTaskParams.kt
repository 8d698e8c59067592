/*
 * Paged, time-bounded request data for the checkstub order list path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * Limit defaults to "20"; to leave it out, start_time and stop_time must be passed by name.
 */
data class StubListTaskParams(val offset: String, val limit: String = "20",
                              val start_time: String, val stop_time: String) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/checkstub/getorderlist"
}

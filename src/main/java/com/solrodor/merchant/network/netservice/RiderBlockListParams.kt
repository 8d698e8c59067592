/*
 * Paged request for the blocked-rider list; page_size defaults to thirty.
 */
package com.solrodor.merchant.network.netservice

data class RiderBlockListParams(val page_no: Int, val page_size: Int = 30) : BaseRequestData() {

    override val path: String get() {
        return "/crm/mobile/common/getblockriderlist"
    }

}

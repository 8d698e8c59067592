/*
 * Paged search request carrying a phone prefix, a page number and a page size, sent to a fixed
 * path.
 */
package com.solrodor.merchant.network.netservice

class RelateSearchTaskParams(val user_phone_prefix: String, val page_no: Int, val page_size: Int) : BaseRequestData() {
    override val path: String
        get() = "/crm/mobile/common/getuseraddresslist"
}

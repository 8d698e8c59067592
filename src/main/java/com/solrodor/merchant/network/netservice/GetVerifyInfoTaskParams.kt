/*
 * Request data for fetching verification info, where both fields default to null and the endpoint
 * path depends on the cached role.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager

class GetVerifyInfoTaskParams(val data_from: Int? = null, val type: String? = null) : BaseRequestData() {

    override val path: String get() {
        // The path is recomputed on every read and the checks run in order, so isCustomer() wins
        // over isCE(); when neither is true the request falls to the b endpoint.
        return if (CacheManager.isCustomer()) {
            "/crm/mobile/user/getverifyinfoforc"
        } else if (CacheManager.isCE()) {
            "/crm/mobile/individual/getverifyinfoforcityerrand"
        } else {
            "/crm/mobile/individual/getverifyinfoforb"
        }
    }

}

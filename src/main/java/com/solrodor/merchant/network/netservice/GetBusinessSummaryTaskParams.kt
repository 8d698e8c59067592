/*
 * Carries an optional shop_id, null by default, for the business-summary path.
 */
package com.solrodor.merchant.network.netservice

class GetBusinessSummaryTaskParams(val shop_id: String? = null): BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/shop/getbusinesssummary"
    }
}

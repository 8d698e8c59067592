/*
 * Request parameters for checking a single month card, identified only by its card code.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class MonthCardCheckTaskParams( val card_code: String): BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/monthcard/checkmonthcard"
    }
}

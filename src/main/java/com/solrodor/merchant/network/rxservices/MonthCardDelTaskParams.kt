/*
 * Request parameters naming the month card to delete by its card code alone.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class MonthCardDelTaskParams(val card_code:String): BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/monthcard/deletemonthcard"
    }
}

/*
 * Paging parameters for the month card list, with both values sent as strings.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * If page_size is omitted it is "20", so MonthCardListTaskParams("3") carries page_no "3" and
 * page_size "20".
 */
data class MonthCardListTaskParams(val page_no:String,val page_size:String = "20"): BaseRequestData(){
    override val path: String get() {
        return "/crm/mobile/monthcard/getmonthcardlist"
    }
}

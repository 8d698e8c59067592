package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * Request that deletes the month card identified by card_code.
 */
data class MonthCardDelTaskParams(val card_code:String): BaseRequestData(){
    override fun getPath(): String {
        return "/crm/mobile/monthcard/deletemonthcard"
    }
}

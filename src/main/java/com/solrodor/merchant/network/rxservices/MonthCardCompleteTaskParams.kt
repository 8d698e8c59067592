/*
 * Request parameters sent with MonthCardCompleteTask, pairing a card code with a company name.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class MonthCardCompleteTaskParams(val card_code:String
                                      ,val company_name: String): BaseRequestData(){
    /**
     * The endpoint is the edit path.
     */
    override val path: String get() {
        return "/crm/mobile/monthcard/editmonthcard"
    }
}

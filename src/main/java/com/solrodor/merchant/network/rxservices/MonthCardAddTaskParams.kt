/*
 * Carries a card code and company name; MonthCardAddTask pairs these with a BaseResponse of
 * Boolean.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class MonthCardAddTaskParams(
    val card_code: String,
    val company_name: String
) : BaseRequestData() {

    override val path: String get() = "/crm/mobile/monthcard/addmonthcard"
}

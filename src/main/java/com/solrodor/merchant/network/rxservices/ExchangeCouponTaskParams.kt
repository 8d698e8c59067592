/*
 * Carries an exchange code and paging values; page_no and page_size default to empty strings when
 * omitted.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 兑换码查券列表
 */
data class ExchangeCouponTaskParams(
    val exchange_code: String,
    val page_no: String = "",
    val page_size: String = ""
) : BaseRequestData() {
    override val path: String get() = "/crm/mobile/marketing/exchangecouponlist"
}

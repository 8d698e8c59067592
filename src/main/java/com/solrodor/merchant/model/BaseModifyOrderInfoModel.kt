/*
 * Order modification result holding an amount, a payment-needed flag, the charge details and a
 * cancel flag.
 */
package com.solrodor.merchant.model

data class BaseModifyOrderInfoModel(
    val amount: String?,
    val is_need_pay: Int?,
    val charges_detail: PublishOrderPriceInfoModel?,
    val is_cancel_market: String?
)

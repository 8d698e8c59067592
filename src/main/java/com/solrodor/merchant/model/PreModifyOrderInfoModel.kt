/*
 * Quote for an order change: the amount, whether payment is needed, and the price breakdown.
 */
package com.solrodor.merchant.model

data class PreModifyOrderInfoModel(var amount: String?,
                                   var is_need_pay: Int?,
                                   var charges_detail: PublishOrderPriceInfoModel?){
}

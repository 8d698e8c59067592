/*
 * Mutable holder of nullable payment order, prepay bill and pay-type strings.
 */
package com.solrodor.merchant.model

data class ModifyOrderInfoModel(var pay_order_id: String?,var  prepay_bill_id:String?,var pay_type: String?)

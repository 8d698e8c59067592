package com.solrodor.merchant.model

class CanDaoSendOrderModel{
    var process_id:String? = "" //待支付流水ID
    var prepay_bill_id:String? = "" //预支付账单ID
    /**
     * Starts at -1, which is neither 1 nor 0, so an unset value can be told apart.
     */
    var is_header_paypage:Int? = -1 //是否跳转一面 1 是 0 否
}

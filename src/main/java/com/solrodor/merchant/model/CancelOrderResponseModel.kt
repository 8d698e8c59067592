/*
 * Result of cancelling an order: the order and refund ids, plus the refund text.
 */
package com.solrodor.merchant.model

class CancelOrderResponseModel{
    var tc_order_id: String? = ""
    var refund_order_id: String? = ""
    var refund_desc: String? = ""
    var refund_title:String? = ""
}

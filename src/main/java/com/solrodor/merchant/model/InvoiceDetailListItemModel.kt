/*
 * One invoiceable order row with addresses, amount, time, group, an insure-order flag and text,
 * and a selection flag.
 */
package com.solrodor.merchant.model

class InvoiceDetailListItemModel {
    var detail_id: String? = ""
    var sender_address: String? = ""
    var receiver_address: String? = ""
    var amount: String? = ""
    /**
     * The value -1 marks a creation time that was never set.
     */
    var create_time: Long? = -1
    var group_name: String? = ""
    var is_recharge_insure_order:String? = ""
    var recharge_insure_order_dec:String? = ""
    var isChecked: Boolean? = false
}

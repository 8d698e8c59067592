/*
 * One list row with a check flag, two addresses, an amount, a group and a creation time that
 * defaults to -1.
 */
package com.solrodor.merchant.model

class StubListItemModel {

    var isChecked: Boolean = false
    var detail_id: String = ""
    var sender_address: String = ""
    var receiver_address: String = ""
    var amount: String = ""
    var create_time: Long = -1
    var group_name: String = ""

}

/*
 * One contact address entry; its coordinates default to -1.0 when the source leaves them out.
 */
package com.solrodor.merchant.model

class AddressHisListItemModel{
    var contacts_name = ""
    var contacts_phone = ""
    var contacts_address = ""
    var contacts_ext_num = ""
    var contacts_address_detail = ""
    var contacts_lng = -1.0
    var contacts_lat = -1.0
}

/*
 * One page of addresses, with paging counters that default to -1 until they are filled.
 */
package com.solrodor.merchant.model

class AddressListModel{
    var address_list : List<AddressListItemModel>? = null
    var total:Int? = -1
    var page_count:Int? = -1
    var cur_page:Int? = -1
    var page_size:Int? = -1
}

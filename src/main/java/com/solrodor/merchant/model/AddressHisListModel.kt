/*
 * Wraps a nullable list of contact address entries.
 */
package com.solrodor.merchant.model

class AddressHisListModel{
    var address_list : List<AddressHisListItemModel>? = null
}

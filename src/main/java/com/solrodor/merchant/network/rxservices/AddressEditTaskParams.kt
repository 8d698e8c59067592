/*
 * Holds the fields of an address update request as strings, covering coordinates, contact details,
 * house number and a default flag, and returns its fixed request path through path.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class AddressEditTaskParams(val address_id: String, val city_name: String
                                 , val longitude: String, val latitude: String
                                 , val contacts_name: String, val contacts_phone: String
                                 , val address: String
                                 , val house_nu: String, val is_default: String) : BaseRequestData() {
    override val path: String get() = "//crm/mobile/shop/updatecomaddress"
}

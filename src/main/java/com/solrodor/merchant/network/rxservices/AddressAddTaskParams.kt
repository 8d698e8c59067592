/*
 * Carries the fields needed to add a shop contact address, with coordinates and the default flag
 * all held as strings, and names the endpoint they are sent to.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 添加地址
 */
data class AddressAddTaskParams(
    var city_name: String,
    var longitude: String,
    var latitude: String,
    var contacts_name: String,
    var contacts_phone: String,
    var address: String,
    var house_nu: String,
    var is_default: String
) : BaseRequestData() {
    override val path: String get() {
        return "/crm/mobile/shop/addcomaddress"
    }
}

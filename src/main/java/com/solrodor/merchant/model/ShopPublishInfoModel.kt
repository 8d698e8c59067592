/*
 * Mutable holder for a shop's publishing details: contacts, address with coordinates as strings, a
 * default address, service hours and product-type configuration.
 */
package com.solrodor.merchant.model

class ShopPublishInfoModel {
    var shop_id: Long = -1L
    var shop_name = ""
    var coupon_count = 0
    var contacts_name: String = ""
    var contacts_phone: String = ""
    var shop_address: String = ""
    var address_lng: String = ""
    var address_lat: String = ""
    var city_id: String = ""

    var default_address: AddressListItemModel? = null

    /**
     * The hours are "HH:mm" strings that default to a whole-day window.
     */
    var servicetime_start = "00:00"
    var servicetime_end = "24:00"

    // 寄件类型配置项
    var product_type_info: MutableList<ProductTypeModel> = mutableListOf()
}

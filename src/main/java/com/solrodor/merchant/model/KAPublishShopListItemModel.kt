/*
 * One shop entry with contact details, coordinates, a platform flag and a prompt message.
 */
package com.solrodor.merchant.model

class KAPublishShopListItemModel {
    var shop_id: Long? = -1
    var shop_name: String? = ""
    var address: String? = ""
    var contacts_name: String?= ""
    var contacts_phone: String ?= ""
    /**
     * Coordinates default to 0.0, and is_platform_shop defaults to -1 when not set.
     */
    var longitude: Double?= 0.0
    var latitude: Double?= 0.0
    var is_platform_shop: Int?= -1
    var prompt_message: String ?= ""
}

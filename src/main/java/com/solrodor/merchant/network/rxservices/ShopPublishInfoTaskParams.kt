/*
 * Request data for the shop info path, carrying one mutable shop id string.
 */
package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

data class ShopPublishInfoTaskParams(var shop_id: String): BaseRequestData() {
    override val path: String get() = "/crm/mobile/shop/getshopinfo"
}

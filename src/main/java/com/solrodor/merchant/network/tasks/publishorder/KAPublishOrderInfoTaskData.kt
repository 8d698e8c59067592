/*
 * Shop-info request holding only a shop id, sent to the getshopinfo path.
 */
package com.solrodor.merchant.network.tasks.publishorder

data class KAPublishOrderInfoTaskData(var shop_id: String) : PublishOrderInfoData() {
    override val path: String
        get() = "/crm/mobile/shop/getshopinfo"
}

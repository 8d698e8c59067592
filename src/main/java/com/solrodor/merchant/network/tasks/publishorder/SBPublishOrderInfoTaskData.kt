/*
 * Requests order-page info for one individual-type shop by shop_id, giving its base the endpoint
 * path.
 */
package com.solrodor.merchant.network.tasks.publishorder

/**
 * 网点类型个人版，发单页面所需接口
 *
 * @property shop_id 网点ID
 */
data class SBPublishOrderInfoTaskData(
    var shop_id: String
) : PublishOrderInfoData() {
    override val path: String
        get() = "/crm/mobile/individual/getsingleinfo"
}

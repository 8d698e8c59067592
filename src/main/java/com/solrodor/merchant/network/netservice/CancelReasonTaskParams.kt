/*
 * Cancel-reason parameters whose path is recomputed from CacheManager on each access.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.common.CacheManager

/** 取消订单原因 */
data class CancelReasonTaskParams(val tc_order_id: String, val user_order_id: String) : BaseRequestData() {
    override val path: String get() {
        // isNewSBBusiness wins over isCustomer when both hold; neither gives the order path.
        return if (CacheManager.isNewSBBusiness()) {
            "/crm/mobile/individual/getcancelreasonlist"
        } else if (CacheManager.isCustomer()) {
            "/crm/mobile/user/getcancelreasonlist"
        } else {
            "/crm/mobile/order/getcancelreasonlist"
        }
    }
}

package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.network.NetworkAPIs

/**
 * Asks for the share content of one order.
 */
class ShareOrderTaskParams(val tc_order_id: String) : BaseRequestData() {
    override val path: String get() = NetworkAPIs.SHARE_ORDER
}

/*
 * Sealed base for order list entries, holding the fields every subtype shares, such as cancel
 * flag, pickup and completion codes, and evaluation and complaint states.
 */
package com.solrodor.merchant.model

import java.io.Serializable

sealed class MCOrderListSeal : Serializable {
    var can_cancel: Int? = 0
    var pickup_code: String? = ""
    var complete_code: String? = ""
    var evaluation_status: Int? = 0
    var evaluation_channel: String? = ""
    var service_type: Int? = 1
    /**
     * Defaults to -1 so an unset value stays distinct from 0.
     */
    var is_complaint: Int? = -1
    var is_can_complaint: Int? = -1
    var order_canceled : Int? = 0
}

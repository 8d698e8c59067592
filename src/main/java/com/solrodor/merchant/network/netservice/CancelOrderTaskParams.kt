/*
 * Sealed family of cancel-order parameters, one subclass per business kind, each overriding path
 * with its own cancel endpoint; being sealed, a when over the subtypes can be exhaustive.
 */
package com.solrodor.merchant.network.netservice

/** KA/消费者/个性化SB业务  取消订单 */
sealed class CancelOrderTaskParams : BaseRequestData() {

    /**
     * process_id and shop_id default to empty strings when the KA caller omits them.
     */
    class CancelOrderTaskKAParams(
        val order_id: String,
        val cancel_reason_id: String,
        val process_id: String = "",
        val shop_id: String = ""
    ) : CancelOrderTaskParams() {
        override val path: String get() = "/crm/mobile/order/cancelorder"
    }

    class CancelOrderTaskCustomerParams(
        val tc_order_id: String,
        val cancel_reason_id: String,
        val user_order_id: String
    ) : CancelOrderTaskParams() {
        override val path: String get() = "/crm/mobile/user/cancelorder"
    }

    class CancelOrderNewSBTask(
        val tc_order_id: String,
        val cancel_reason_id: String,
        val user_order_id: String
    ) :CancelOrderTaskParams(){
        override val path: String get() = "/crm/mobile/individual/cancelorder"
    }
}

/*
 * Holds per-status order counts that Gson fills from snake_case JSON keys, and maps an OrderTab to
 * its count. Every count is nullable with a null default, so a key missing from the JSON leaves
 * that count null.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName
import com.solrodor.merchant.mainpage.orderlist.OrderTab

data class OrderCountModel(
    @SerializedName("order_canceled")
    val orderCancel: Int? = null,
    @SerializedName("wait_pay")
    val waitPay: Int? = null,
    @SerializedName("wait_accept")
    val waitAccept: Int? = null,
    @SerializedName("wait_pick_up")
    val waitPickUp: Int? = null,
    @SerializedName("order_delivering")
    val delivering: Int? = null,
    @SerializedName("order_progress")
    val processing: Int? = null,
    @SerializedName("order_done")
    val finish: Int? = null,
    @SerializedName("wait_receipt")
    val waitReceipt: Int? = null,
    @SerializedName("order_wait_cancel")
    val waitReturn: Int? = null
){
    /**
     * Turns a null count into 0, and returns 0 for any tab not listed, so callers never get null.
     * For example, if wait_pay is absent, UNPAID gives 0.
     */
    fun getOrderCount(orderTab: OrderTab): Int {
        return when(orderTab){
            OrderTab.CANCEL -> orderCancel ?: 0
            OrderTab.UNPAID -> waitPay ?: 0
            OrderTab.UNTAKE -> waitAccept ?: 0
            OrderTab.UNFETCH -> waitPickUp ?: 0
            OrderTab.SENDING -> delivering ?: 0
            OrderTab.INPROGRESS -> processing ?: 0
            OrderTab.FINISH -> finish ?: 0
            OrderTab.WAIT -> waitReceipt ?: 0
            // RETURNED reads the count parsed from the order_wait_cancel key.
            OrderTab.RETURNED -> waitReturn ?: 0
            else -> 0
        }
    }
}

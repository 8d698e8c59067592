/*
 * Holds one customer-facing order list entry as a Serializable data holder that extends
 * MCOrderListSeal. Sender, receiver, rider, order and scan-pay details sit in nested classes,
 * which are also Serializable so the whole object graph can be written by Java serialization. Most
 * fields start as empty strings, 0 or -1 instead of null. The only computed member is
 * payOrderFromTip, which is derived from is_can_pay and deny_pay_reason.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class OrderListItemCustomerModel : MCOrderListSeal(), Serializable {
    var sf_order_id: String? = ""
    var tc_order_id: String? = ""
    var user_order_id: String? = ""
    var prepay_bill_id: String? = ""
    var amount: String? = ""
    /**
     * Each detail object starts as a fresh default instance, but the types stay nullable, so
     * readers still need safe calls.
     */
    val order_detail: OrderDetail? = OrderDetail()
    val sender_detail: SenderDetail? = SenderDetail()
    val receiver_detail: ReceiverDetail? = ReceiverDetail()
    val rider_detail: RiderDetail? = RiderDetail()
    /**
     * Defaults to -1 instead of null, so an unset id reads as -1.
     */
    var city_id: Long? = -1
    var city_name: String? = ""
    var order_create_time: String? = ""
    var finish_time: String? = ""
    var user_expect_time: String? = ""
    /**
     * The setter is private and nothing in this class assigns it, so it stays null unless it is
     * filled by something that bypasses the setter.
     */
    var gratuity_coupon_fee: String? = null
        private set
    var is_use_gratuity_coupon: String? = null
        private set

    val is_exception: Int? = 0
    val is_supplement: Int? = 0
    val remain_time: String? = ""
    val ui_id: Int? = 0
    val order_from: Int? = -1
    val info_type: Int? = -1
    val order_once_again: Int? = 0
    val is_can_pay: Int? = -1
    val deny_pay_reason: String? = ""
    val order_third_from: String? = ""
    val is_can_add_tip: String? = ""
    val added_tip_amount: String? = ""
    val logistic_type: String? = ""
    val total_price: String? = ""
    /**
     * Starts as an empty ArrayList and is exposed only as a read-only List.
     */
    val goods_detail: List<GoodsDetail>? = arrayListOf()
    val goods_total_price: String? = ""
    /**
     * Unlike the other detail members, this one is non-nullable.
     */
    val third_order_info: ThirdOrderInfo = ThirdOrderInfo()
    val order_status_desc: String? = ""
    val remark: String? = ""
    val delivery_type: Int? = -1
    val expect_pickup_time: String? = ""
    var order_price: String? = ""

    val goods_total_num: Int? = 0
    val pay_type: PayType? = PayType.Online //默认线上支付

    class OrderDetail : Serializable{
        var order_status: Int? = 0
        var order_desc: String? = ""
        var pay_status: Int? = 0
        var refund_status: Int? = 0
        var refund_status_name: String? = ""

    }

    class SenderDetail (
        val sender_name: String? = "",
        val sender_phone: String? = "",
        val sender_address: String? = "",
        val sender_address_address: String? = "",
        val sender_address_name: String? = "",
        val sender_address_detail: String? = "",
        val sender_lng: String? = "",
        val sender_lat: String? = "",
        val sender_ext_num: String? = ""
    ): Serializable

    class ReceiverDetail (
        val receiver_name: String? = "",
        val receiver_phone: String? = "",
        val receiver_ext_num: String? = "",
        val receiver_address: String? = "",
        val receiver_address_address: String? = "",
        val receiver_address_name: String? = "",
        val receiver_address_detail: String? = "",
        val receiver_lng: String? = "",
        val receiver_lat: String? = ""
    ): Serializable

    class RiderDetail: Serializable {

        var is_virtual: String? = null
        var virtual_4rider: String? = null
        val rider_name: String? = ""
        val rider_phone: String? = ""
        var refuse_contact: Int? = 0
    }

    class ScanPayDetail : Serializable {
        val scan_pay_money: String? = ""
        /**
         * Defaults to the string "0", while scan_pay_money defaults to an empty string.
         */
        val is_auto_confirm: String? = "0"
    }

    /**
     * Stays null unless populated from outside this class.
     */
    var scan_pay_detail: ScanPayDetail? = null
        private set

    // Shows the deny reason only when payment is not allowed
    var payOrderFromTip: String = ""
        get() {
            // The getter never reads the stored field, so anything assigned is ignored. For
            // example, is_can_pay 0 with deny_pay_reason "closed" gives "closed"; 0 with a null
            // reason gives ""; -1, 1 or null gives "".
            return when {
                is_can_pay == 0 -> {
                    deny_pay_reason?:""
                }
                else -> {
                    ""
                }
            }
        }
}

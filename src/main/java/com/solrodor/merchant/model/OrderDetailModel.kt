package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

/**
 * A no-arg constructor lets these defaults remain when a JSON key is absent.
 */
class OrderDetailModel() : MOrderDetailModel() {

    /**
     * Reads come from sftc_order_id, with null turned into an empty string. The setter drops every
     * write, so assigning through the base type changes nothing.
     */
    override var real_order_id: String?
        get() = sftc_order_id ?: ""
        set(value) {}

    var sftc_order_id: String? = ""
    var shop_name: String? = ""
    var shop_phone: String? = ""
    var shop_address: String? = ""
    var shop_id: Long? = -1

    /**
     * Reads come from out_order_id, with null as an empty string. Writes are ignored, so set
     * out_order_id instead.
     */
    override var real_user_order_id: String?
        get() = out_order_id ?: ""
        set(value) {}

    var out_order_id: String? = ""
    var city_id: Int? = -0
    var city_name: String? = ""
    var rider_name: String? = ""
    var rider_phone: String? = ""

    /**
     * Reads come from expect_time, with null as an empty string. Writes are ignored, so set
     * expect_time instead.
     */
    override var real_expect_time: String?
        get() = expect_time ?: ""
        set(value) {}

    var expect_time: String? = ""
    var is_timeout: Int? = -0
    var finish_time: String? = ""
    var rider_acceptorder_time: String? = ""
    var rider_arriveshop_time: String? = ""
    var rider_acceptgoods_time: String? = ""
    var source_name: String? = ""
    var remark: String? = ""
    var added_tip_amount: String? = ""
    var is_can_add_tip: String? = ""
    var total_price: Double? = -1.0

    var shop_pay_price: Double? = -1.0
        get
        set

    var weight_gram: Double? = -1.0
    var product_type: String? = ""
    var product_type_name: String? = ""
    var is_exception: Int? = -0
    var is_supplement: Int? = -0
    var process_id: String? = ""
    var order_from: Int? = -1
    var riderlocationurl: String? = ""
    var order_total_price: String? = "" // 订单金额
    var insurance_price: String? = "" // 保价金额
    var collection_price: String? = "" // 代收金额
    var distance: String? = "" // 距离
    var order_third_from: String? = "" //3平台
    var user_name: String? = "" // 收件人信息
    var user_phone: String? = ""
    var user_address: String? = ""
    var user_house_num: String? = ""
    var user_lng: String? = ""
    var user_lat: String? = ""
    var user_ext_num: String? = ""
    var sender_name: String? = "" // 寄件人信息
    var sender_phone: String? = ""
    var sender_address: String? = ""
    var sender_house_num: String? = ""
    var sender_lng: String? = ""
    var sender_lat: String? = ""
    var logistic_type: String? = "" // 订单类型
    var goods_total_price: String? = "" // 商品金额
    var order_status_desc: String? = ""
    var delivery_type: Int? = -1
    var third_order_info: ThirdOrderInfo? = null
    var goods_total_num: Int? = 0
    var sf_bill_id: String = ""
    var charge_price_list: OrderDetailCustomerModel.PriceModel? = null
    var tip_refund_list: OrderDetailCustomerModel.TipRefundList? = null
    var tip_pay_list: OrderDetailCustomerModel.TipPayList? = null

    var goods_detail: List<GoodsDetail>? = null

    var top_feed: OrderDetailTopFeedModel? = null
    /**
     * Maps the JSON key order_feed_list onto a camelCase name. The other fields rely on their
     * Kotlin names matching the JSON keys exactly, so renaming one breaks parsing.
     */
    @SerializedName("order_feed_list")
    var orderFeedList: List<OrderFeedItemModel>? = null

    // The getter is derived from order_from; the setter only stores the field
    var payOrderFromTip: String? = ""
        get() = when (order_from) {
            // Only order_from 1 and 3 give a message. Any other value, including null, gives an
            // empty string.
            1 -> "抱歉，当前订单请在示例配送小程序完成支付"
            3 -> "抱歉，当前订单请在示例配送web端完成支付"
            else -> ""
        }

}

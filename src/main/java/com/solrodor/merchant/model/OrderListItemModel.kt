/*
 * Data model for one entry in the order list. It inherits from MCOrderListSeal and can be
 * serialized with Java serialization. Nearly every field is a nullable val with a placeholder
 * default: -1 for the ids and the pay and delivery types, an empty string for text, and 0 for
 * status-like integers. Times, prices and coordinates are stored as strings, so any math or
 * comparison on them needs parsing first.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class OrderListItemModel : MCOrderListSeal(), Serializable{

    val city_id: Long? = -1
    val city_name: String? = ""
    val shop_id: Long? = -1
    val shop_name: String? = ""
    val sftc_order_id: String? = ""
    val out_order_id: String? = ""
    val create_time: String? = ""
    val finish_time: String? = ""
    val expect_time: String? = ""
    val rider_name: String? = ""
    val rider_phone: String? = ""
    val source_name: String? = ""
    /**
     * Unlike most fields, order_status and ui_id are var, so code holding an item can change them
     * in place after it is built.
     */
    var order_status: Int? = 0
    var ui_id: Int? = 0
    val order_status_name: String? = ""
    val rider_acceptorder_time: String? = ""
    val rider_arriveshop_time: String? = ""
    val rider_acceptgoods_time: String? = ""
    val delivery_times: String? = ""
    val pay_type: Int? = -1
    val pay_type_name: String? = ""
    val delivery_fees: String? = ""
    val remain_time: String? = ""

    /**
     * These two integer flags are also var, so they can be updated in place.
     */
    var is_exception : Int ? = 0
    var is_supplement : Int ? = 0

    val process_id: String? = ""
    val pay_status: Int? = 0
    val refund_status: Int? = 0
    val refund_status_name: String? = ""
    val info_type: Int? = 0
    val order_third_from: String? = ""
    val user_name: String? = ""
    val user_phone: String? = ""
    val user_address: String? = ""
    val user_house_num: String? = ""
    val user_lng: String? = ""
    val user_lat: String? = ""
    val user_ext_num: String? = ""
    val sender_name: String? = ""
    val sender_phone: String? = ""
    val sender_address: String? = ""
    val sender_house_num: String? = ""
    val sender_lng: String? = ""
    val sender_lat: String? = ""
    val is_can_add_tip: String? = ""
    val added_tip_amount: String? = ""

    val logistic_type: String? = ""
    val order_once_again: Int? = 0
    val order_create_time: String? = ""

    val total_price: String? = ""
    /**
     * This list is never null and starts empty, so callers can iterate it without a null check.
     */
    val goods_detail: List<GoodsDetail> = ArrayList<GoodsDetail>()
    val goods_total_price: String? = ""
    /**
     * The type is inferred, and the default instance keeps this field non-null.
     */
    val third_order_info = ThirdOrderInfo()

    val order_status_desc: String? = ""

    val remark: String? = ""

    val delivery_type: Int? = -1

    val expect_pickup_time: String? = ""

    val order_price: String? = ""

    val goods_total_num: Int? = 0
}

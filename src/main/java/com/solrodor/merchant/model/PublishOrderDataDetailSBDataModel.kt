/*
 * Holds the values for publishing one order in a Kotlin data class, so it gets equals, hashCode,
 * toString and copy; every field is mutable, and the six fields without defaults must be passed
 * when it is built.
 */
package com.solrodor.merchant.model

import com.google.gson.JsonObject

/**
 * Prices, weights and on/off flags are all kept as strings, and scan_pay_url is a Gson JsonObject.
 */
data class PublishOrderDataDetailSBDataModel(
    var order_price: String,
    var product_type: String,
    var product_weight: String,
    var delivery_type: String, // 配送要求
    var expect_time: String, // 期望时间
    var expect_pickup_time: String,  // 预期操作时间
    var remark: String = "",
    var user_money: String = "",
    var pay_type: String = "1",// 支付方式 1：直接支付 2：扫码支付
    var declared_value: String = "", // 保价金额
    var gratuity_fee: String = "", // 小费金额
    var vehicle: String? = null, // 车辆型号
    var vehicle_remark: String? = null, // 车辆备注
    var prepare_time: String? = null,
    var cake_size: String? = null,
    var is_high_cake: String? = null, // 1:是 0:否
    var complete_code_open: String? = null, // 完成码开关（1：开启完成码 0:关闭完成码）
    var pickup_code_open: String? = null, // 取货码开关（1：开启取货码 0：关闭取货码）
    var scan_pay_money: String? = null, // 下单支付金额（pay_type为2扫码支付时必传）
    var scan_pay_url: JsonObject? = null, // 扫码支付地址实体
)

/*
 * Holds the order details being published as mutable fields. Five strings are required; the rest
 * default to empty, to null, or to "1" for pay_type.
 */
package com.solrodor.merchant.model

/**
 * As a data class, it gets equals, hashCode, copy and toString over all eighteen constructor
 * properties.
 */
data class PublishOrderDetailDataModel(
    var order_price: String,
    var product_type: String,
    var product_weight: String,
    var delivery_type: String,
    var expect_time: String,
    var remark: String = "",
    var user_money: String = "",
    var pay_type: String = "1",
    var declared_value: String = "",
    var vehicle: String? = null,
    var vehicle_remark: String? = null,
    var complete_code_open:String?=  null,
    var pickup_code_open: String? = null,
    var cake_size: String? = null,
    var is_high_cake: String? = null,
    var product_value_range: ProductRange? = null,
    var insured_range: ProductRange? = null,
    var gratuity_fee: String? = null // 小费
)

/*
 * Holds the fields of a request that creates a KA order, on top of CreateOrderData, along with its
 * endpoint path. Most constructor arguments become same-named properties. The ASAP flag and the
 * unit-suffixed prices are reshaped once at construction, so later edits to other properties don't
 * update them. Setting the smart-coupon flag to "1" after construction clears marketing_detail.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.common.toDoubleEx

/**
 * Parameters without var are not kept as properties; only the initializers below read them.
 */
class KACreateOrderTaskData(
    var shop_id: String,
    var user_lat: String,
    var user_lng: String,
    var user_name: String,
    var user_phone: String,
    var user_address: String,
    var product_weight: String,

    var product_type: String,
    product_total_price: String,
    insurance_price: String,
    collection_price: String,
    isASAP: Boolean,

    // 预约单时间
    var expect_time: String,

    var remark: String,

    var order_third_from: String? = "",
    orderId: String = "",
    thirdFromOrderType: String? = null,

    var sender_name: String? = "",
    var sender_phone: String? = "",
    var sender_lng: String? = "",
    var sender_lat: String? = "",
    var sender_address: String? = "",
    var sender_house_num: String? = "",
    var sender_city_name: String? = "",
    var user_house_num: String = "",//收件人详细地址门牌号
    var user_ext_num: String = "",//收件人详细地址额外信息
    var gratuity_fee: String = "", // 小费
    var marketing_detail: String,
    var order_detail: String,
    isSmartPullCoupon: String = "",
    var is_person_direct: Int = 0,
    var create_order_type: Int? = null,
    var vehicle: String? = null,
    var vehicle_remark: String? = null,
    var prepare_time: String? = null, //准备时间
    var cake_size: String? = null,//蛋糕尺寸
    var is_high_cake: String? = null,//是否高蛋糕

    ) : CreateOrderData() {

    /**
     * The initializer writes the backing field directly, so passing "1" as isSmartPullCoupon does
     * not run this setter and leaves marketing_detail as given; only later assignments clear it.
     */
    var is_pull_smart_coupon: String = isSmartPullCoupon
    set(value) {
        if (value == "1"){
            marketing_detail = ""
        }
        field = value
    }
    /**
     * true becomes "1" and false becomes "0".
     */
    var delivery_type = if (isASAP) "1" else "0"
    // Prices drop their last character (the unit) and are converted to hundredths
    var product_total_price = if (product_total_price.isEmpty()) "" else Math.round(product_total_price.substring(0, product_total_price.length - 1).toDoubleEx() * 100).toString()
    /**
     * Unlike the total price, this and collection_price are narrowed to Int; e.g. "12.5元" becomes
     * "1250".
     */
    var insurance_price = if (insurance_price.isEmpty()) "" else Math.round(insurance_price.substring(0, insurance_price.length - 1).toDoubleEx() * 100).toInt().toString()
    /**
     * Uses the same conversion as insurance_price, so "8元" gives "800", and an empty input stays
     * empty.
     */
    var collection_price = if (collection_price.isEmpty()) "" else Math.round(collection_price.substring(0, collection_price.length - 1).toDoubleEx() * 100).toInt().toString()

    var third_from_order_id = orderId //第三方单号
    /**
     * Both null and an empty string are stored as null.
     */
    var third_from_order_type = if (thirdFromOrderType.isNullOrEmpty()) null else thirdFromOrderType //第三方来源
    override val path: String
        get() = "/crm/mobile/order/createkaorder"
}

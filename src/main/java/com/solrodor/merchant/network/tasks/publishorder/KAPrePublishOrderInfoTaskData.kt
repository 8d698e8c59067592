/*
 * Request body for the price quote sent to the getcreateprice path. Most constructor values are
 * stored as given, but a few are reshaped as the object is built. The isASAP flag becomes
 * delivery_type "1" or "0". The three price strings are converted to whole hundredths. An empty
 * third_from_order_type becomes null. Later, setting is_pull_smart_coupon to "1" clears
 * marketing_detail.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.common.toDoubleEx

class KAPrePublishOrderInfoTaskData(
    var shop_id: String,
    var user_lat: String,
    var user_lng: String,
    var user_address: String,
    var user_phone: String,
    var user_name: String,
    var user_house_num: String = "",
    var user_ext_num: String = "",
    var product_weight: String,
    var product_type: String,
    product_total_price: String, //item价值
    insurance_price: String,
    collection_price: String,
    isASAP: Boolean,
    var expect_time: String,

    // ka additional info
    third_from_order_type: String? = null,
    var sender_name: String? = null,
    var sender_lat: String? = null,
    var sender_lng: String? = null,
    var sender_address: String? = null,
    var sender_phone: String? = null,
    var sender_house_num: String? = null,
    var sender_city_name: String? = null,

    // gratuity fee
    var gratuity_fee: String = "",

    // marketing field
    var marketing_detail: String = "",
    isSmartPullCoupon: String = "",
    //骑手直达
    var is_person_direct: Int = 0,
    //配送工具
    var vehicle: String? = null,
    var vehicle_remark: String? = null,
    var prepare_time: String? = null,
    //蛋糕店下单专属字段
    var cake_size: String? = null,
    var is_high_cake: String? = null
) : PrePublishOrderInfoData() {

    //配送时效 0 指定时间 1即时达
    var delivery_type = if (isASAP) "1" else "0"

    // prices drop their last character and are converted to hundredths
    var product_total_price: String = if (product_total_price.isEmpty()) {
        ""
    } else {
        // Each non-empty price loses its final character, is parsed, is multiplied by 100 and is
        // rounded. For example, "12.34x" becomes 12.34, then 1234.0, then "1234".
        Math.round(product_total_price.substring(0, product_total_price.length - 1).toDoubleEx() * 100).toString()
    }
    var insurance_price: String = if (insurance_price.isEmpty()) {
        ""
    } else {
        // This one narrows the rounded Long to Int before it becomes a string.
        Math.round(insurance_price.substring(0, insurance_price.length - 1).toDoubleEx() * 100).toInt().toString()
    }
    var collection_price: String = if (collection_price.isEmpty()) {
        ""
    } else {
        Math.round(collection_price.substring(0, collection_price.length - 1).toDoubleEx() * 100).toInt().toString()
    }

    // empty values are sent as null
    var third_from_order_type: String? = if (third_from_order_type.isNullOrEmpty()) {
        null
    } else {
        third_from_order_type
    }


    //智能引导结果
    var is_pull_smart_coupon: String = isSmartPullCoupon
        set(value) {
            field = value
            // Initializing a property does not run its setter. A marketing_detail passed to the
            // constructor is therefore kept even when isSmartPullCoupon is "1".
            if (value == "1") {
                this.marketing_detail = ""
            }
        }

    override val path: String
        get() = "/crm/mobile/order/getcreateprice"
}

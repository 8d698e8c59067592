/*
 * Holds a shop's publishing settings: contact details, location, service hours, payment and tip
 * options, ads and feature switches. Every field is a nullable var with a default, so any field
 * absent from the input keeps that default. The only logic is the product_type_info getter, which
 * reports an empty list as null.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class PublishInfoModel {

    var direction_type: Int? = 0

    var shop_id:Long ?=-1
    var user_id: String? = ""
    var shop_name: String? = ""
    var contacts_name: String? = ""
    var contacts_phone: String? = ""
    var shop_address: String? = ""
    var address_lng: String? = ""
    var address_lat: String? = ""
    var city_name: String? = ""
    /**
     * Service hours are kept as "HH:mm" strings, and the defaults cover the whole day.
     */
    var servicetime_start: String? = "00:00"
    var servicetime_end: String? = "24:00"
    var pick_time_interval: Int? = null
    var pick_time_reserve: Int? = null
    var coupon_count :Int?=0
    var sos_detail:SOSModel?=null
    var default_address:AddressListItemModel?=null
    @SerializedName("product_value_list")
    @Keep
    var product_value_list: ArrayList<ProductValueModel> ?=null//产品
    var pay_list: MutableList<PayTypeModel>? = null//支持支付方式
    var tip_list:List<Int>?=null//小费金额选项
    var remark_tag:List<String>?=null//备注标签
    var order_ads_info: AdModel?=null
    var personal_ads_info:AdModel?=null
    var feed_ads_info: AdModel?=null
    var dynamic_message_info:DynamicAdmodel?=null
    var market_url:String?=""
    var is_open_order_tip: String ?=""//	是否支持订单小费
    var is_platform_shop: Int ?=-1//是否是平台店铺
    /**
     * Feature switches here are strings defaulting to "0", not booleans.
     */
    var pickup_code_open: String ?="0"//取件码是否开启
    var complete_code_open: String ?="0"//完成码是否开启
    var prepare_time_switch: String? = null // 是否支持设置发商品订单准备好时间
    var logistic_type: String? = null
    var is_scan_pay: String? = "0"// 是否开通门店扫码支付
    var max_scan_pay_amount: Long? = 0L

    companion object {

        const val DIRECTION_TYPE_RIDE = 1
        const val DIRECTION_TYPE_WALK = 2
    }

    // 产品类型集合
    var product_type_info: List<ProductTypeModel>? = null
        get() {
            // 空数组则返回null
            return if (field != null && field!!.isEmpty()) {
                // An empty list gives null, so callers need only a null check; for example, []
                // returns null and [a] returns [a].
                return null
            } else {
                return field
            }
        }
}

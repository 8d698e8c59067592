/*
 * Holds the price details for publishing an order: distance, weight, times, fees, discounts, and
 * nested rule and coupon objects. Every property is mutable and has a default, so an instance can
 * start empty and be filled field by field. Amounts are kept as strings, but the flags are split
 * between String and Int, so each flag must be compared using its declared type.
 */
package com.solrodor.merchant.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class PublishPriceInfoModel {


        /**
         * A nested class rather than an inner one, so it can be built without an outer instance;
         * vas_price_rule holds it.
         */
        class PriceRuleModel {
            //最高可保价
            var declared_value_max: String? = ""
            //是否保价（0-不可保；1-可保）
            var is_has_insured: Int? = 0
        }

        var explosion_order_content: String? = ""
        var distance: String? = ""
        var weight: String? = ""
        var expect_time: String? = ""
        var coupon_discount: String? = ""
        var price_regulation_url: String? = ""
        //0:即时预约，1:提前预约
        var direction_type: Int? = 0
        //准备时间，单位分钟
        var prepare_time: Int? = 0

        /**
         * Defaults to "0", like is_core_aoi, while most other String fields default to "".
         */
        var city_id: String? = "0"
       //	1:是,0:否
        var is_core_aoi: String? = "0"
        //月卡抵扣金额
        var monthcard_discount: String? = ""
        //	红包优惠后金额（单位分）
        var red_envelope_discount: String? = ""

        //预计送达时间 （秒）
        var expect_delivery_time: Int? = 0
        var user_money: String? = ""
        //订单抢单时长(秒)
        var grab_duration: Int? = null
        var insured_fee: String? = ""
        var shop_pay_price: String? = ""

        /**
         * This is the only non-nullable object field. It starts with two empty mutable lists, so
         * callers can read it without a null check.
         */
        var price_info :PublishOrderPriceInfoModel = PublishOrderPriceInfoModel(mutableListOf(),mutableListOf())
        var wallet_info: WalletInfoModel? = null
        var pay_list: MutableList<PayTypeModel>? = null
        //		0:普通发单，1:指定代取
        var logistic_type: String? = null
        //	不满足高转低规则的名字列表
        var fail_detail_switch: HighLogisticFailModel? = null
        //		不满足高转低规则提示语
        var fail_demotion_msg: String? = null
        //是否是高值单：0 否 1 是
        @Keep
        @SerializedName("is_high_figure")
        var is_high_figure: String? = ""
        //	1:企业支付 并隐藏发起支付按钮
        var is_enterpries_pay: String? = ""
        //	企业账号文案
        var enterpries_pay_msg: String? = null
        //	GratuityCouponFee	感谢券抵扣金额（单位分）
        var gratuity_coupon_fee: String?  = null
        //		感谢券列表
        var gratuity_coupon_list: GiveRewardModel? = null
        //		普通发单二次开放价格限制
        var normal_direct_rule: DirectDeliveryModel? = null
        //	代取发单二次开放价格限制
        var person_direct_rule: DirectDeliveryModel? = null
        var vas_price_rule: PriceRuleModel? = null
        //    价格平台优惠券列表
        var smart_coupon_list: PriceInfoCouponModel? = null
    }

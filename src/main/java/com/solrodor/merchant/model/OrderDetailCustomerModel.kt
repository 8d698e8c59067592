/*
 * Holds the customer-order detail response that Gson fills by reflection: property names match
 * JSON keys, except orderFeedList, which is mapped through SerializedName. Nested classes describe
 * the sub-objects for parties, product, insurance, refunds, pricing, sharing, scan pay and tips.
 * Three base-class properties are overridden with getters over this class's own fields, so code
 * typed against MOrderDetailModel reads the customer-order values. The toPicUrlS extension and the
 * payOrderFromTip getter derive display values from fields at each read.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

/**
 *description:客单模型
 */
class OrderDetailCustomerModel: MOrderDetailModel() {
    //客单补充信息
    var logistic_type: String? = ""
    var expect_pickup_time: String? = ""//最晚到店时间
    /**
     * Defaults apply only when a JSON key is absent; an explicit JSON null still leaves null in
     * these nullable fields.
     */
    var goods_total_num: Int? = 0
    var goods_total_price: String? = ""
    var order_status_desc: String? = ""
    var service_type: Int? = 1//1-全晚+外卖，2-只全晚
    var delivery_type: Int? = -1//1-平价,2-快速
    var share_img: String? = ""
    var order_share_id: String? = ""
    var server_address: String? = ""
    /**
     * Sender, receiver and rider_detail all use DetailModel, so a change to that class changes all
     * three.
     */
    var sender :DetailModel ?= null
    var receiver:DetailModel ?= null
    var product_detail :ProductDetailModel ?= null
    var third_order_info: ThirdOrderInfo ?= null
    var sender_modifiable_num : Int ?= 0//可改前 前寄件人信息修改次数
    var sender_modifiable_total_num : Int ?= 0//可改前 前寄件人信息修改总次数
    var receiver_modifiable_num : Int ?= 0
    var receiver_modifiable_total_num : Int ?= 0
    /**
     * The annotation value, not the property name, must match the JSON key, so the Kotlin property
     * can be renamed freely.
     */
    @SerializedName("order_feed_list")
    var orderFeedList: List<OrderFeedItemModel>? = null

    var top_feed: OrderDetailTopFeedModel? = null//订单详情 头部是否有订单自定义播报

    var tip_pay_list: TipPayList? =  null
    var tip_refund_list: TipRefundList? =  null


    /**
     * The empty primary constructor gives Gson a no-arg constructor, so the field initializers
     * below run on deserialized instances.
     */
    class DetailModel (){
        //客单详情的寄件和收件人信息
        var address: String ?=  ""
        var name: String ?=  ""
        var phone: String ?=  ""
        var ext_num: String ?=  ""
        var address_address: String ?=  ""
        var address_name: String ?=  ""
        var address_detail: String ?=  ""
        var lng: String ?=  ""
        var lat: String ?=  ""
        /**
         * Delegating to this() runs the initializers first; the body then overwrites every field,
         * so an explicit null argument is stored as null.
         */
        constructor(
            address: String ? ="",
            name: String ?="",
            phone: String ?="",
            ext_num: String ?="",
            address_address: String ?="",
            address_name: String ?="",
            address_detail: String ?="",
            lng: String ?="",
            lat: String ?=""
        ):this(){
            this.address = address
            this.name = name
            this.phone = phone
            this.ext_num = ext_num
            this.address_address = address_address
            this.address_name = address_name
            this.address_detail = address_detail
            this.lng = lng
            this.lat = lat
        }
    }

    class ProductDetailModel(){
        var weight_gram :String? = ""
        var product_type :Int? = 0
        var product_type_name :String? = ""
        var product_name :String? = ""
        var declared_value_max :String? = ""
        var is_high_figure :String? = ""
    }

    class InsuredDetailModel(){
        var is_insured :Int? = 0
        var can_insured :String? =  "0"
        var insured_desc :String? =  ""
        var insured_detail :List<InsuredItemModel> ? = null
    }

    class RefundDetailModel{
        var top_list: RefundTopModel? = null
        var detail_list:List<RefundDetailListModel>? = null
    }

    var sf_order_id: String? =  ""// 支付平台订单号
    /**
     * Unlike its neighbours this defaults to "0", and it is the value real_order_id returns.
     */
    var tc_order_id: String? =  "0"// 交易平台订单
    var user_order_id: String? =  ""// 手机尾号
    var prepay_bill_id: String? =  ""// 统一预支流水单

    var pay_status: String? =  ""// 客单支付状态
    var stub_only: Int? =  0// 客单是否标记发起退款
    var refund_status: Int? =  0// 客单退款状态
    var pay_type: PayType? = PayType.Online//订单支付方式
    var pay_type_name: String? =  ""// 现结/在线支付
    var pay_type_way: String? =  ""// 支付方式/支付渠道(微信 支付宝  E卡通)
    var marketing_fee: String? =  ""// 秒杀费用

    var city_name: String? =  ""// 城市名称
    var rider_acceptorder_time: String? =  ""//	骑手接单时间
    var rider_arriveshop_time: String? =  ""//	骑手到店时间
    var rider_acceptgoods_time: String? = ""// 骑手揽件时间(骑手拿到商品时间)
    /**
     * A -1 default differs from the 0 and 1 values noted for is_supplement, so a missing key reads
     * as neither.
     */
    var is_timeout: Int? =  -1
    var is_exception: Int? =  -1
    var is_supplement: Int? =  -1 // 1 可以补单 0不可补单
    var order_create_time: String? =  ""// 订单生成时间
    var finish_time: String? =  ""// 完成时间
    var user_expect_time: String? =  ""// 期望时间

    var source_name: String ? =  ""

    var remark: String ?=  "" // 服务端返回的备注

    var info_type: Int? =  0// 0默认 1补单 2预下单

    var order_from: Int? =  -1// 客单来源

    var riderlocationurl: String ? =  ""// 骑手地图

    /**
     * Only a value of exactly 0 makes payOrderFromTip return deny_pay_reason; the -1 default or
     * null gives an empty string.
     */
    var is_can_pay: Int? =  -1// 是否可支付
    var deny_pay_reason: String ? =  ""// 不可支付原因

    var order_third_from: String ? =  "" // 客单来源

    var added_tip_amount: String? = ""
    var is_can_add_tip: String? = ""

    var grab_duration: Int? =  0//骑手未接单持续时长，单位秒

    class RefundTopModel{
        var status: String  ?= ""
        var status_desc: String ?= ""
    }
    class RefundDetailListModel{
        var title: String ?=  ""
        var text: String ?=  ""//文字描述，退款原因和提示性语言
        var is_focus: String?= ""//是否高亮显示，1是
        var desc_url: String?= ""//提示性语言跳转的url
    }

    var insured_info: InsuredDetailModel ?=  null // 保价信息
    var charge_price_list: PriceModel ?=  null // 付费类型
    var share_order_info: ShareOrderInfoModel ?=  null // 客单分享信息
    var goods_detail: List<GoodsDetail> ?=  null

    var rider_detail: DetailModel ?=  null // 骑手基本信息
    var scan_pay_detail: ScanPayDetail ?=  null // 扫码支付信息

    var is_can_delete: String ?=  ""
    var order_canceled: String ?=  ""

    var h5_config: OrderShareModel ?=  null
    var gratuity_coupon_fee:String? = ""
    var is_use_gratuity_coupon:String? = ""//订单是否使用骑士红包，只在取消时使用，为1时使用，为无时未使用
    var add_tip_button_display :String? = ""
    /**
     * Declared non-null, but Gson writes a JSON null here by reflection regardless of the Kotlin
     * type.
     */
    var receive_detail: ModifyDetailModel = ModifyDetailModel() // 收件信息修改情况
    var send_detail: ModifyDetailModel = ModifyDetailModel() // 寄件信息修改情况
    var abandon_info: AbandonInfoModel? = null // 删除订单
    var cancel_reason_type: String? = ""
    /**
     * Non-null with an empty default, so readers can compare it to strings without null checks
     * unless the JSON sends null.
     */
    var order_type: String = "" // immediately-即时单, mutable-混合运力
    var delivery_company: String = "" // 配送运力

    class ModifyDetailModel {
        var modified: Boolean = false
        var operator: String = "" // merchant-商家, self-客户
    }

    class AbandonInfoModel {
        var can_abandon: Boolean? = false
    }

    /**
     * The getter maps a null tc_order_id to "", and the empty setter drops any assignment made
     * through the base type.
     */
    override var real_order_id: String?
        get() = tc_order_id ?:""
        set(value) {}
    /**
     * Reads user_order_id the same way, giving "" for null.
     */
    override var real_user_order_id: String?//给客单用的
        get() = user_order_id ?:""
        set(value) {}
    /**
     * Reads user_expect_time, giving "" for null; setting it changes nothing.
     */
    override var real_expect_time: String?
        get() = user_expect_time?:""
        set(value) {}

    // 非空的支付宝、微信二维码链接
    val ScanPayUrlModel.toPicUrlS: List<String>
        get() {
            val list: MutableList<String> = ArrayList()
            if (alipay?.isNotEmpty() == true) {
                list.add(alipay ?: "")
            }
            if (wechat?.isNotEmpty() == true) {
                list.add(wechat ?: "")
            }
            return list
        }

    class PriceModel(){
        var distance: String ? = ""//距离
        var weight: String ? = ""//重量
        var shop_pay_desc: String ? = ""//商家支付费用标识
        var shop_pay_price: String ? = ""//商家支付费用
        var price_regulation_url: String ? = ""//详细收费规则
        var charges_detail : PublishOrderPriceInfoModel ? = null//详细费用
    }



    class ShareOrderInfoModel{
        var title: String ?= ""//分享标题
        var image: String ?= ""//分享图标
        var token: String ?= ""//分享地址
    }
    class ScanPayDetail{
        /**
         * Defaults to null, unlike the other string fields here, which default to empty strings.
         */
        var is_auto_confirm: String ?= null//0-可手动，1-商家可自动确认。 0 时3分钟后可点
        var scan_pay_url: ScanPayUrlModel ?= null//微信 支付宝二维码链接
        var scan_pay_money: String ?= "0"//扫码支付金额
    }
    class ScanPayUrlModel{
        var alipay: String ?= ""//支付宝二维码
        var wechat: String ?= ""//微信二维码
    }
    class OrderShareModel{
        var mainText : String ?= ""//主文字
        var subText : String ?= ""//副文字
        var imgSrc : String ?= ""//主图片
    }

    class TipPayList{
        var  tip_list: List<TipPayListItem>? = null //支付列表
        /**
         * The total is an Int sent by the server, not summed from tip_list.
         */
        var  tip_total_money : Int? = 0//支付金额
    }

    class TipPayListItem{

        var pay_source: String?  = "" //支付渠道
        /**
         * Held as a Long, unlike the Int money fields.
         */
        var tip_time: Long? = 0//小费时间
        var tip_money: Int ? = 0//小费金额
    }

    class TipRefundList{
        var tip_refund_list: List<TipRefundListItem>? = null //退款列表
        /**
         * The total is read from the server, not summed from tip_refund_list.
         */
        var tip_refund_total_money : Int? = 0//退款金额
    }

    class TipRefundListItem{
        var refund_reason: String?  = ""//退款原因
        var refund_desc: String?  = ""//退款说明
        var tip_money: Int ? = 0//退款金额
        var refund_status : Int ? = 1//退款状态
    }

    /**
     * The getter recomputes on every read and never returns the stored field: is_can_pay 0 with
     * deny_pay_reason "x" gives "x", and is_can_pay 1 gives "".
     */
    var payOrderFromTip: String? = ""
        get() = if(0 == this.is_can_pay) deny_pay_reason else ""
}

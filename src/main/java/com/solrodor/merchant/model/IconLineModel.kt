package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

/**
 * 主题色块json结构
 */
data class IconLineModel(

        /* Icon_line */
        /*地理位置*/
        @SerializedName("icon_posLocation_android") var iconPosLocation: String?,
        /*寄件人位置*/
        @SerializedName("icon_posSender") var iconPosSender: String?,
        /*收件人位置*/
        @SerializedName("icon_posReceiver") var iconPosReceiver: String?,
        /*发件icon*/
        @SerializedName("icon_pubOrder") var iconPubOrder: String?,
        /*订单来源*/
        @SerializedName("icon_orderResource") var iconOrderResource: String?,
        /*直投到手*/
        @SerializedName("icon_person_direct") var iconPersonDirect: String?,
        /*交通工具*/
        @SerializedName("icon_vehicle") var iconVehicle: String?,
        /*物品信息*/
        @SerializedName("icon_goodsInfo") var iconGoodsInfo: String?,
        /*预约时间*/
        @SerializedName("icon_wishTime") var iconWishTime: String?,
        /*支付方式*/
        @SerializedName("icon_payType") var iconPayType: String?,
        /*优惠券*/
        @SerializedName("icon_coupon") var iconCoupon: String?,
        /*保险*/
        @SerializedName("icon_insure") var iconInsure: String?,
        /*物品价值*/
        @SerializedName("icon_orderValue") var iconOrderValue: String?,
        /*保价*/
        @SerializedName("icon_declaredValue") var iconDeclaredValue: String?,
        /*收货款*/
        @SerializedName("icon_collectMoney") var iconCollectMoney: String?,
        /*备注*/
        @SerializedName("icon_notes") var iconNotes: String?,
        /*选择icon*/
        @SerializedName("icon_dot_sel") var iconDotSel: String?,
        /*未选择icon*/
        @SerializedName("icon_dot_unsel") var iconDotUnsel: String?,
        /*地点文案颜色*/
        @SerializedName("color_text_location") var colorTextLocation: String?,
        /*异常的地址颜色*/
        @SerializedName("color_text_location_abnormal") var colorTextLocationAbnormal: String?,
        /*发件人、收件人颜色*/
        @SerializedName("color_text_pubOrder") var colorTextPubOrder: String?,

        /*订单金额信息*/
        /*空白icon*/
        @SerializedName("icon_tip") var iconTip: String?,

        /* 提前[x]分钟支持下单文案*/
        @SerializedName(value = "icon_prepare_time", alternate = arrayOf(" icon_prepare_time")) var iconPrepareTime: String?,
        /* 短信验证码icon*/
        @SerializedName("icon_sms_code") var iconSmsCode: String?,
        /*优惠券红包*/
        @SerializedName("icon_red_envelope") var iconRedEnvelope: String?
)

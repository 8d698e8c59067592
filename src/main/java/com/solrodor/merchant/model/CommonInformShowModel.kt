package com.solrodor.merchant.model

import java.io.Serializable

class CommonInformShowModel:Serializable{
    var protocol_notification:ProtocolInfoModel? = null
    var partner_notification:ProtocolInfoModel? = null
    var coupon_notification:CouponListModel? = null
    var skyrain_notification:SkyWelfafreModel? = null
    var privacy_notification:String? = null
    var icon_list:IconLineModel? = null
    /**
     * Every notification is optional; null means it is not shown.
     */
    var homepage_advertisement:MutableList<AdsPopupWindowModel>? = null
    var weather_change_notification:WeatherChangeModel? = null
    //1: 天气图标需要更新
    var weather_update_pandding_flag:Int = 0
}

/**
 * The weather the home page shows: its type and the icon address of each type.
 */
class WeatherChangeModel : Serializable {
    var weather_type: String? = ""
    var icon_list: Map<String, String>? = null

    fun getIconAddrByType(): String = icon_list?.get(weather_type ?: "") ?: ""
}

fun ProtocolInfoModel.isNotEmpty(): Boolean {
    return !protocols.isNullOrEmpty()
}

fun ProtocolItemModel.isNotEmpty(): Boolean {
    // Both name and url must be non-empty; an item with only one of them counts as empty.
    return !protocol_name.isNullOrEmpty() && !protocol_url.isNullOrEmpty()
}

fun SkyWelfafreModel.isNotEmpty(): Boolean {
    return sky_text.isNotEmpty() && sky_url.isNotEmpty()
}

/** A protocol change to show. */
fun ProtocolInfoModel.isAvailable(): Boolean = isNotEmpty()

/** A partner invitation to show. */
val ProtocolInfoModel.isOpenedPartner: Boolean
    get() = isNotEmpty()

/** A welfare push to show. */
val SkyWelfafreModel.isOpenSkynet: Boolean
    get() = isNotEmpty()

/** Coupons to show. */
fun CouponListModel.isAvailableCoupon(): Boolean = !coupon_list.isNullOrEmpty()

fun CommonInformShowModel.isShowAdvertisementDialog(): Boolean = !homepage_advertisement.isNullOrEmpty()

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
    var homepage_advertisement:List<AdsPopupWindowModel>? = null
}

package com.solrodor.merchant.mainpagenew.refactor

import androidx.lifecycle.MutableLiveData
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.PayType

/**
 * The order choices shared by PublishOrderInfoView's sections.
 */
class OrderViewModel {
    var payType: PayType = PayType.Online
    val couponData = MutableLiveData<CouponListItemModel>()
    val redPacketData = MutableLiveData<CouponListItemModel>()
}

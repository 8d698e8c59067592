package com.solrodor.merchant.mainpagenew.refactor

import android.content.Context
import android.util.AttributeSet
import com.solrodor.merchant.model.CouponListItemModel

/**
 * The section holding the coupon and red packet choice.
 */
open class CommonOrderInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : OrderInfoView(context, attrs) {

    var couponView: CouponView? = null

    // 已选的优惠券、红包
    class CouponView {
        var selectedCoupon: CouponListItemModel? = null
        var selectedRedPacket: CouponListItemModel? = null
    }
}

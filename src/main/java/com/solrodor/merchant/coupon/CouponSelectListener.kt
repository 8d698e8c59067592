package com.solrodor.merchant.coupon

import com.solrodor.merchant.model.CouponListItemModel

/**
 * A coupon (or the "use none" row) was tapped in a choosing list.
 */
interface CouponSelectListener {
    fun onCouponSelected(data: CouponListItemModel)
}

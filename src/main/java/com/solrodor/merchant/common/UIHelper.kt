package com.solrodor.merchant.common

import android.app.Activity
import android.content.Intent
import com.solrodor.merchant.coupon.ExchangeCouponActivity

/**
 * Opens app pages from places that have no launcher of their own.
 */
object UIHelper {

    /** The coupon exchange page (enter a code), from a coupon list. */
    fun enterExchangeCouponPageFromDetail(activity: Activity) {
        activity.startActivity(Intent(activity, ExchangeCouponActivity::class.java))
    }
}

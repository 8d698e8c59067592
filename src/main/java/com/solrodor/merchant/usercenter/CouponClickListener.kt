/*
 * Opens CouponListActivity with true on click; RedPacketClickListener passes false instead.
 */
package com.solrodor.merchant.usercenter

import android.content.Context
import android.view.View
import com.solrodor.merchant.coupon.CouponListActivity

class CouponClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        CouponListActivity.start(context, true)
    }
}

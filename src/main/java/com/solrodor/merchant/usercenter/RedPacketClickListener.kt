/*
 * Opens CouponListActivity with false on click, the counterpart of CouponClickListener, which
 * passes true.
 */
package com.solrodor.merchant.usercenter

import android.content.Context
import android.view.View
import com.solrodor.merchant.coupon.CouponListActivity

class RedPacketClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        CouponListActivity.start(context, false)
    }
}

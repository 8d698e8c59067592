/*
 * Refreshes the rider's position on the order detail screen on any click.
 */
package com.solrodor.merchant.orderdetail

import android.view.View

class OrderDetailClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.refreshRiderPosition()
    }
}

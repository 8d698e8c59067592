/*
 * Handles a tap by logging the ka_order_addtip statistics event, then clearing the order-detail
 * activity's map markers.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent

class AddTipClickListener(val activity: OrderDetailActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        onStatEvent(activity,
                StatEvent.ka_order_addtip)
        activity.clearMapMarkers()
    }
}

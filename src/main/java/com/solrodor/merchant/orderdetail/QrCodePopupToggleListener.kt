/*
 * Toggles the code popup on each click, using the parity of pollCount, which PopupDismissListener
 * also resets.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import com.solrodor.merchant.ext.dp
import kotlinx.android.synthetic.main.activity_order_detail.*

class QrCodePopupToggleListener(private val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Alternates between showing the code popup below its icon and dismissing it
        if ((activity.pollCount + 1) % 2 == 0) {
            // With pollCount at 1, 1+1 is even, so the popup is made focusable and shown 27 dp
            // left of and 92 dp above its drop-down spot.
            activity.codePopWindow.isFocusable = true
            activity.codePopWindow.showAsDropDown(activity.iv_orderdetail_code, -activity.dp(27f), -activity.dp(92f))
            // Set to 0 so that the next click sees 1, which is odd, and dismisses.
            activity.pollCount = 0
        } else {
            activity.codePopWindow.dismiss()
            activity.pollCount = 1
        }
    }
}

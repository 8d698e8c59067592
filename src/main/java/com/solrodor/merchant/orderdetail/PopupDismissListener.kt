/*
 * On close, makes the code popup unfocusable and sets pollCount to 1, so the next toggle click
 * reopens it.
 */
package com.solrodor.merchant.orderdetail

import android.widget.PopupWindow

class PopupDismissListener(private val activity: OrderDetailActivity) :
        PopupWindow.OnDismissListener {
    override fun onDismiss() {
        activity.codePopWindow.isFocusable = false
        activity.pollCount = 1
    }
}

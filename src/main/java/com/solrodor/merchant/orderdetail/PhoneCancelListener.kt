/*
 * Handles the phone dialog's cancel button by recording the ORDER_DETAIL_PHONE_CANCEL stat event,
 * then dismissing the dialog.
 */
package com.solrodor.merchant.orderdetail

import android.content.DialogInterface
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent

class PhoneCancelListener(private val activity: OrderDetailActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onStatEvent(activity, StatEvent.ORDER_DETAIL_PHONE_CANCEL)
        dialog.dismiss()
    }
}

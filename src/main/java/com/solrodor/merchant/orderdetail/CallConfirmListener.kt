/*
 * Dismisses the confirm dialog, then places a call to the stored number and extension through
 * makeCall, using the order detail activity.
 */
package com.solrodor.merchant.orderdetail

import android.content.DialogInterface
import com.solrodor.merchant.common.makeCall

class CallConfirmListener(private val activity: OrderDetailActivity, private val number: String, private val ext: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        makeCall(activity, number, ext)
    }
}

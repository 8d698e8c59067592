/*
 * Opens the receiver-address editor for the order unless receiver_modifiable equals 2, in which
 * case a toast is shown instead.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.orderdetail.modify.ModifyAddressHelper

class ReceiverModifyClickListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any value other than 2 opens the editor, null included; only 2 leads to the toast.
        if (activity.customerDetail.receiver_modifiable == null || activity.customerDetail.receiver_modifiable != 2) {
            // Null ids become empty strings, and a null order_status is sent as "0".
            ModifyAddressHelper.showReceiverModify(
                activity as AppCompatActivity,
                activity.customerDetail.real_user_order_id ?: "",
                activity.customerDetail,
                activity.customerDetail.real_order_id ?: "",
                (activity.customerDetail.order_status ?: 0).toString())
        } else {
            showToast("\u62b1\u6b49\u60a8\u5df2\u8d85\u51fa\u4fee\u6539\u6b21\u6570")
        }
    }
}

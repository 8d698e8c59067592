/*
 * Opens the sender-address editor unless sender_modifiable equals 2, in which case a toast is
 * shown instead. The editor also receives ui_id and sender_modifiable_total_num.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.orderdetail.modify.ModifyAddressHelper

class SenderModifyClickListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Null and every value other than 2 allow editing; only 2 leads to the toast.
        if (activity.customerDetail.sender_modifiable == null || activity.customerDetail.sender_modifiable != 2) {
            // A null ui_id or total count becomes 0, null ids become empty strings, and a null
            // order_status is sent as "0".
            ModifyAddressHelper.showSenderModify(
                activity as AppCompatActivity,
                activity.customerDetail.real_user_order_id ?: "",
                activity.customerDetail.ui_id ?: 0,
                activity.customerDetail,
                activity.customerDetail.sender_modifiable_total_num ?: 0,
                activity.customerDetail.real_order_id ?: "",
                (activity.customerDetail.order_status ?: 0).toString())
        } else {
            showToast("\u62b1\u6b49\u60a8\u5df2\u8d85\u51fa\u4fee\u6539\u6b21\u6570")
        }
    }
}

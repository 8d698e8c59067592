/*
 * Shows a confirm dialog with cancel and payment buttons whose prompt embeds the scan payment
 * amount from the customer detail.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.common.showConfirmDialog

class ConfirmPaymentClickListener(val activity: OrderDetailActivity) :
        (View) -> Unit {
    override fun invoke(view: View) {
        // If scan_pay_detail or scan_pay_money is null, the prompt shows no amount.
        activity.showConfirmDialog("\u662f\u5426\u6536\u5230\uffe5${activity.customerDetail.scan_pay_detail?.scan_pay_money ?: ""}\u8d27\u6b3e?", R.string.cancel, R.string.payment) {
            // Inside the dialog's callback, the scan payment is confirmed first, and only then is
            // the dialog, received as it, dismissed.
            activity.confirmScanPay()
            it.dismiss()
        }
    }
}

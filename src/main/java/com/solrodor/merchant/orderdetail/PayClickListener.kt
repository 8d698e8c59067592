/*
 * Starts payment when the pay view is tapped, and the route depends on the account type. When
 * CacheManager.isKA() is true, the order goes through kaPayOrder, and the text it returns may
 * bring up a tip-money dialog. Otherwise, a non-empty payOrderFromTip is shown as a toast instead
 * of paying. Payable orders go to CompanyPayHelper for company pay and to CashierNewActivity for
 * every other pay type.
 */
package com.solrodor.merchant.orderdetail

import android.view.View
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.LoadingHelper
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.isSameDay
import com.solrodor.merchant.common.kaPayOrder
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showTipMoneyDialog
import com.solrodor.merchant.mainpagenew.refactor.helper.CompanyPayHelper
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.shunshoufu.CashierNewActivity

class PayClickListener(val activity: OrderDetailActivity) :
        (View) -> Unit {
    override fun invoke(view: View) {
        if (CacheManager.isKA()) {
            kaPayOrder(activity, OrderDetailActivity.getProcessId(), "", activity.orderDetail.shop_id?.toString() ?: "", true) {
                LoadingHelper.setLoading(activity)
                // setLoading runs on every callback. The dialog follows only when the text is
                // non-empty and isSameDay() returns false.
                if (hasText(it) && !isSameDay()) {
                    showTipMoneyDialog(it, activity)
                }
            }
        } else {
            val positiveButton = activity.customerDetail.payOrderFromTip

            // A null or empty value goes on to payment.
            if (positiveButton.isNullOrEmpty()) {
                if (CacheManager.isCustomer()) {
                    // For customer accounts, the order id is stored as the current process id
                    // before either payment route starts.
                    CacheManager.setCurrentProcessId(activity.customerDetail.user_order_id ?: "")
                }

                if (activity.customerDetail.pay_type == PayType.CompanyPay) {
                    CompanyPayHelper.pay(activity,
                            activity.customerDetail.user_order_id ?: "",
                            activity.customerDetail.prepay_bill_id ?: "",
                            { activity.showLoading() },
                            { activity.hideLoading() }) {
                        // After company payment, setLoading is posted to run 500 ms later on the
                        // pay TextView. If that view is not found, nothing is posted.
                        activity.findViewById<TextView>(R.id.tv_orderdetail_pay)?.postDelayed({
                            LoadingHelper.setLoading(activity)
                        }, 500L)
                    }
                } else {
                    CashierNewActivity.start(activity,
                            activity.customerDetail.user_order_id ?: "",
                            activity.customerDetail.prepay_bill_id ?: "")
                }
            } else {
                if (positiveButton != null) {
                    showCenterToast(positiveButton)
                }
            }
        }
    }
}

private fun hasText(text: String?): Boolean = !text.isNullOrEmpty()

/*
 * On click, shows the activity's bottom sheet and passes OrderBottomSheet's class name to showMy.
 */
package com.solrodor.merchant.orderdetail

import android.view.View

class ModifyDialogClickListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getBottomSheet().showMy(activity, OrderBottomSheet::class.java.name)
    }
}

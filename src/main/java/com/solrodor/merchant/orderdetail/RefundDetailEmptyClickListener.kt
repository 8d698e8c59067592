/*
 * A shared click listener that does nothing when the view is clicked.
 */
package com.solrodor.merchant.orderdetail

import android.view.View

internal object RefundDetailEmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // 空实现：点击不跳转
    }
}

/*
 * Logs a tracking event whenever the amount field is clicked.
 */
package com.solrodor.merchant.publishorder

import android.view.View
import com.solrodor.merchant.common.log.LogCenter

internal object PayMoneyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        LogCenter.trackPlacePayMoneyClick()
    }
}

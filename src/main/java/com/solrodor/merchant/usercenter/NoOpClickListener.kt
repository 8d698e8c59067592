/*
 * Click listener that ignores every click, used to disable header taps.
 */
package com.solrodor.merchant.usercenter

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no op
    }
}

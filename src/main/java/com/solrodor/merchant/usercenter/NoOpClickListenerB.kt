/*
 * A second do-nothing click listener, set on unauthenticated customer headers.
 */
package com.solrodor.merchant.usercenter

import android.view.View

object NoOpClickListenerB : View.OnClickListener {
    override fun onClick(v: View?) {
        // no op
    }
}

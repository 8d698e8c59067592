/*
 * Click listener with an empty body. The title bar uses it so taps are taken without any action.
 */
package com.solrodor.merchant.wallet

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}

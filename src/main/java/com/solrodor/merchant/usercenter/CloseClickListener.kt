/*
 * Closes the user center and plays the bottom-out exit animation, with no enter animation.
 */
package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.R

class CloseClickListener(val activity: UserCenterNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
        activity.overridePendingTransition(0, R.anim.anim_bottom_out)
    }
}

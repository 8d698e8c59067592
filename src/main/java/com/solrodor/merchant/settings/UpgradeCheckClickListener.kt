/*
 * View click callback that starts an upgrade check with true as its flag, and shows a centered
 * no-new-version toast when the check reports false.
 */
package com.solrodor.merchant.settings

import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.common.showCenterToast
import com.evrario.upgrade.UpgradeHelper

class UpgradeCheckClickListener(private val activity: SettingsActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        UpgradeHelper.checkUpgrade(true) {
            if (it.not()) {
                showCenterToast(activity.getString(R.string.string_no_new_version))
            }
        }
    }
}

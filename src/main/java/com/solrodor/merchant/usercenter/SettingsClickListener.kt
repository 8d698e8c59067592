/*
 * Records the settings-click statistic event on every tap before opening SettingsActivity through
 * openActivity.
 */
package com.solrodor.merchant.usercenter

import android.view.View
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.settings.SettingsActivity

class SettingsClickListener(val activity: UserCenterNewActivity) :View.OnClickListener {
    override fun onClick(v: View?) {
        onStatEvent(activity,StatEvent.settings_click)
        activity.openActivity(SettingsActivity::class.java)
    }
}

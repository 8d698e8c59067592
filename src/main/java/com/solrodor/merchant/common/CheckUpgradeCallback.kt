/*
 * Handles the server's reply to an upgrade check. With no version, or none newer than the
 * installed one, it only shows a "latest version" toast, and only on the settings page. A
 * force_update of "1" opens the forced prompt, and anything else opens the optional one. onStart
 * and onFinish do nothing.
 */
package com.solrodor.merchant.common

import android.content.Context
import com.solrodor.utils.StringUtils
import com.solrodor.merchant.model.CheckUpgradeModel
import com.solrodor.merchant.network.MerchantOnSubscriberListener
import com.solrodor.merchant.settings.SettingsActivity

class CheckUpgradeCallback(private val context: Context, c: Context, cla: Class<CheckUpgradeModel>) :
    MerchantOnSubscriberListener<CheckUpgradeModel>(c, cla) {

    override fun onFinish() {
    }

    override fun onStart() {
    }

    override fun onResultSuccess(model: CheckUpgradeModel) {
        if (StringUtils.isEmpty(model.version) || !UpdateManager.hasNewVersion(DeviceInfo.appVersionName, model.version)) {
            if (context is SettingsActivity) {
                showCenterToast(msg = "当前版本已是最新版本")
            }
        } else if ("1" == model.force_update) {
            UpdateManager.createForceUpdate(context, model)
        } else {
            UpdateManager.createNormalUpdate(context, model)
        }
    }
}

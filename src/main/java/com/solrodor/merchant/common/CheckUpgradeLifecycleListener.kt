/*
 * When a page stops, closes the forced-update prompt and the forced download's progress dialog, if
 * either exists.
 */
package com.solrodor.merchant.common

import com.solrodor.merchant.base.PageLifecycle

class CheckUpgradeLifecycleListener : PageLifecycle.LifecycleListener {
    override fun onPause() {
    }

    override fun onStop() {
        UpdateManager.forceUpdateDialog?.dismiss()
        UpdateManager.forceTipDialog?.dismiss()
    }
}

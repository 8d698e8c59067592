package com.solrodor.merchant

import com.tencent.tinker.loader.app.TinkerApplication

/**
 * 热更新 application
 */

class SFMerchantTinkerApplication : TinkerApplication(
    15,
    "com.solrodor.merchant.SFMerchantApplication",
    "com.tencent.tinker.loader.TinkerLoader",
    false
) {
    /**
     * Set when the user has answered the upgrade dialog by going on with the current version.
     */
    var isUpgradeNormal = false
}


package com.solrodor.merchant

import android.app.Application
import com.evrario.upgrade.UpgradeHelper
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.passport.SFLoginActivity

/**
 * The start-up work that waits for the user's privacy consent: the passport SDK (it reads the
 * device ids and the kept login), the location service and the upgrade check. The splash runs it when the user agrees;
 * the application runs it at every later start.
 */
object AppInitializer {

    /**
     * 升级库的检查地址（商户后台）
     */
    private const val UPGRADE_CHECK_PATH = "/upgrade/check"

    private var initialized = false

    fun init(application: Application) {
        if (initialized) return
        initialized = true
        SFLoginActivity.initPassport(application)
        LocationManager.init(application)
        UpgradeHelper.init(application, NetworkAPIs.BASE_HTTP_URL + UPGRADE_CHECK_PATH)
    }
}

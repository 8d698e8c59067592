package com.solrodor.merchant.upgrade

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import backend.WebMoreEndpoints
import com.evrario.upgrade.UpgradeHelper
import com.evrario.upgrade.ui.dialog.UpgradeActivity
import com.evrario.upgrade.ui.dialog.UpgradeDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.settings.SettingsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The upgrade check from settings against the backend stand-in, which offers a newer version: the
 * update is offered, "upgrade now" downloads the package from the stand-in, and the installer is
 * asked to install it.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // As AppInitializer does at the start.
        UpgradeHelper.init(app, NetworkAPIs.BASE_HTTP_URL + "/upgrade/check")
        CacheManager.setAccountInfoModel(AccountInfoModel())
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rl_check_update).performClick()
        TestBackend.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(app.packageName, TestBackend.server.last("/upgrade/check").param("name"))

        val offer = shadowOf(app).nextStartedActivity
        assertEquals(UpgradeActivity::class.java.name, offer.component!!.className)
        val upgradeScreen = Robolectric.buildActivity(UpgradeActivity::class.java, offer).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as UpgradeDialog
        assertTrue(dialog.isShowing)
        val action = dialog.findViewById<TextView>(com.evrario.upgrade.R.id.lib_upgrade_action_tv)
        assertEquals("立即升级", action.text.toString())
        shadowOf(app).clearStartedServices() // the keep-alive service the app's start launched
        action.performClick()

        val download = shadowOf(app).nextStartedService
        assertEquals("com.evrario.upgrade.foregroundservice.DownloadFileService", download.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(download.component!!.className) as Class<Service>
        Robolectric.buildService(type, download).create().startCommand(0, 1)

        val end = System.currentTimeMillis() + 10_000
        var install: Intent? = null
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            install = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        val apk = java.io.File(app.getExternalFilesDir("upgrade") ?: java.io.File(app.filesDir, "upgrade"),
            "${app.packageName}_${WebMoreEndpoints.OFFERED_VERSION}.apk")
        assertArrayEquals(WebMoreEndpoints.APK, apk.readBytes())
        // The offer now shows the install step.
        assertEquals("立即安装", action.text.toString())

        // Installing without the unknown-sources grant opens its settings page; coming back
        // without it leaves the user on the offer, coming back with it installs.
        shadowOf(upgradeScreen).clearNextStartedActivities()
        action.performClick()
        val grant = shadowOf(upgradeScreen).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.action)
        shadowOf(upgradeScreen).receiveResult(grant, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(upgradeScreen).nextStartedActivity)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(upgradeScreen).receiveResult(grant, Activity.RESULT_OK, null)
        assertEquals("application/vnd.android.package-archive", shadowOf(upgradeScreen).nextStartedActivity.type)
        upgradeScreen.finish()
    }
}

package com.solrodor.merchant

import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.ui.PassAccount
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.launch.PrivacyProtocolDialog
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.passport.SFLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import passport.PassportServer
import java.time.Duration

/** The app's start from the manifest's launcher: consent, login against the stand-ins, home, logout. */
@RunWith(RobolectricTestRunner::class)
class AppStartChainTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var passport: PassportServer

    @Before
    fun setUp() {
        TestBackend.server
        passport = PassportServer(account = "13800000000", password = "right-pass").start()
        WoodpeckerConfig.config.put("passUrl", passport.baseUrl)
        PassAccountStore.setStoken("")
    }

    @After
    fun tearDown() {
        passport.stop()
    }

    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun logIn(password: String) {
        val login = Robolectric.buildActivity(SFLoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<EditText>(com.miravio.pass.ui.R.id.lib_pass_et_account).setText("13800000000")
        login.findViewById<EditText>(com.miravio.pass.ui.R.id.lib_pass_et_password).setText(password)
        login.findViewById<TextView>(com.miravio.pass.ui.R.id.lib_pass_btn_login).performClick()
    }

    @Test
    fun firstStartAsksForConsentAndOnlyAgreeingGoesOnToLogin() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyProtocolDialog
        assertTrue(dialog.isShowing)
        idleFor(5000)
        assertNull(nextStarted())

        dialog.findViewById<TextView>(R.id.privacyProtocolDisagreeTv).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(CacheManager.getHasAgreePrivacyProtocol())

        launch()
        (ShadowDialog.getLatestDialog() as PrivacyProtocolDialog).findViewById<TextView>(R.id.privacyProtocolAgreeTv).performClick()
        idleFor(1000)
        assertTrue(CacheManager.getHasAgreePrivacyProtocol())
        assertEquals(SFLoginActivity::class.java.name, nextStarted())
    }

    @Test
    fun loginRefusesAWrongPasswordThenReachesHomeAndTheNextStartGoesStraightThere() {
        CacheManager.setHasAgreePrivacyProtocol(true)
        logIn("wrong-pass")
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("", PassAccount.instance.token)

        logIn("right-pass")
        var home: String? = null
        TestBackend.awaitMain { nextStarted()?.also { home = it } != null }
        assertEquals(MainPageMapActivity::class.java.name, home)
        assertEquals("示例商户", CacheManager.getAccountInfoModel().account_name_ui)
        val page = Robolectric.buildActivity(MainPageMapActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(page.isFinishing)

        launch()
        TestBackend.awaitMain { idleFor(100); nextStarted()?.also { home = it } != null }
        assertEquals(MainPageMapActivity::class.java.name, home)
    }

    @Test
    fun logoutReturnsToLogin() {
        CacheManager.setHasAgreePrivacyProtocol(true)
        PassAccountStore.setStoken("token-of-a-session")
        PassportManager.logout()
        assertEquals("", PassAccount.instance.token)
        assertEquals(SFLoginActivity::class.java.name, nextStarted())
    }
}

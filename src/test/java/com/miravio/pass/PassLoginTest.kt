package com.miravio.pass

import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.ui.EnumLoginType
import com.miravio.pass.ui.PassAccount
import com.miravio.pass.ui.PassLoginEvent
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.R
import com.miravio.pass.ui.SealedPassResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import passport.PassportServer

@RunWith(RobolectricTestRunner::class)
class PassLoginTest {

    private lateinit var server: PassportServer
    private var result: Pair<Int, SealedPassResult>? = null

    @Before
    fun setUp() {
        server = PassportServer(account = "13800000000", password = "right-pass").start()
        WoodpeckerConfig.config.put("passUrl", server.baseUrl)
        PassManager.init(RuntimeEnvironment.getApplication(), "merchant", "test")
        PassAccountStore.setStoken("")
        PassAccountStore.setStokenKey("")
    }

    @After
    fun tearDown() {
        PassManager.clear()
        server.stop()
    }

    // Opens the login page the way the app does and submits it.
    private fun loginOnPage(uname: String, upass: String): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PassManager.jumpToPage(activity, PassLoginEvent.Login(EnumLoginType.PASSWORD)) { code, res -> result = code to res }
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.lib_pass_et_account)!!.setText(uname)
        activity.findViewById<EditText>(R.id.lib_pass_et_password)!!.setText(upass)
        activity.findViewById<TextView>(R.id.lib_pass_btn_login)!!.performClick()
        return activity
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun rightPasswordLogsInAndKeepsTheToken() {
        val button = loginOnPage("13800000000", "right-pass").findViewById<TextView>(R.id.lib_pass_btn_login)!!
        waitUntil { result != null }

        assertEquals(PassManager.CODE_SUCCESS, result!!.first)
        assertSame(SealedPassResult.LoginResult, result!!.second)
        val token = PassAccount.instance.token
        assertEquals("13800000000", server.accountOf(token))
        assertTrue(button.isEnabled)

        // A new start of the store reads the token back from storage.
        PassManager.init(RuntimeEnvironment.getApplication(), "merchant", "test")
        assertEquals(token, PassAccount.instance.token)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val button = loginOnPage("13800000000", "wrong-pass").findViewById<TextView>(R.id.lib_pass_btn_login)!!
        waitUntil { button.isEnabled }

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertNull(result)
        assertEquals("", PassAccount.instance.token)
    }

    @Test
    fun logoutEndsTheTokenAtTheServerAndHere() {
        loginOnPage("13800000000", "right-pass")
        waitUntil { result != null }
        val token = PassAccount.instance.token
        assertEquals("13800000000", server.accountOf(token))

        PassManager.logout()
        waitUntil { server.accountOf(token) == null }

        assertNull(server.accountOf(token))
        assertEquals("", PassAccount.instance.token)
    }
}

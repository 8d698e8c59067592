package com.miravio.pass

import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.miravio.pass.core.model.request.LoginPassNoCaptchaModel
import com.miravio.pass.core.sftask.LoginPasswordNoCaptchaTask
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.R
import com.solrodor.merchant.passport.ForgetPassWordActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
class PassChangePasswordTest {

    private lateinit var server: PassportServer

    @Before
    fun setUp() {
        server = PassportServer(account = "13800000000", password = "old-pass").start()
        WoodpeckerConfig.config.put("passUrl", server.baseUrl)
        PassManager.init(RuntimeEnvironment.getApplication(), "merchant", "test")
    }

    @After
    fun tearDown() {
        PassManager.clear()
        server.stop()
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun signIn(upass: String) = LoginPasswordNoCaptchaTask().execute(LoginPassNoCaptchaModel("13800000000", upass)).jsonData!!

    @Test
    fun settingsChangePasswordSetsTheNewOne() {
        val account = signIn("old-pass")
        assertTrue(account.isResultSuccessful)
        com.miravio.pass.core.PassAccountStore.setStoken(account.data!!.getStoken())

        val activity = Robolectric.buildActivity(ForgetPassWordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.lib_pass_et_new_password)!!.setText("new-pass")
        activity.findViewById<TextView>(R.id.lib_pass_btn_submit)!!.performClick()
        waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast())
        assertTrue(signIn("new-pass").isResultSuccessful)
        assertEquals("账号或密码错误", signIn("old-pass").errmsg)
    }
}

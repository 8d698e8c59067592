/*
 * Reads integer flags from the launching intent and acts on the first one set to 1, checking
 * login, then register, password change, mobile change and password reset. handleResult runs from
 * both onCreate and onNewIntent, so a reused instance handles each new intent too. Login sets
 * cache flags and opens DispatcherActivity. The other branches show a toast, and some also notify
 * CLOSE, send a PassCore request and close pass UI pages. If no flag is 1, the activity stays
 * open.
 */
package com.solrodor.merchant.passport

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import com.solrodor.libpasscore.PassCore
import com.solrodor.libpasscore.callback.PassCallback
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.Message
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.splash.DispatcherActivity
import com.solrodor.passui.PassUiManager

@Instrumented
class SFPassResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter and exit trace calls wrap both super.onCreate and handleResult.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        handleResult()
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come before handleResult, which reads this.intent; otherwise the old
        // extras would be handled again.
        setIntent(intent)
        handleResult()
    }

    private fun handleResult() {
        val intent = this.intent
        val loginFlag = intent.getIntExtra("login", 0)// 登录成功标记
        val registerFlag = intent.getIntExtra("register", 0)// 注册成功标记
        val modifyPwdFlag = intent.getIntExtra("modify_pwd", 0)// 修改密码成功标记
        val modifyMobileFlag = intent.getIntExtra("modify_mobile", 0)// 修改手机号成功标记
        val forgotPwdFlag = intent.getIntExtra("forgot_pwd", 0)// 重置密码成功标记
        // Missing extras read as 0 and only exactly 1 counts; with login=1 and register=1 only the
        // login branch runs.
        if (loginFlag == 1) {
            CacheManager.setTipShow(true)
            // A stored 0 is raised to 1; any other stored value is left unchanged, as at the
            // develop flag below.
            if (CacheManager.isSetGuideShow() == 0) {
                CacheManager.setSetGuideShow(1)
            }
            CacheManager.setInvoiceFlag(true)
            if (CacheManager.isDevelopShowInt() == 0) {
                CacheManager.setDevelopShowInt(1)
            }
            startActivity(Intent(this, DispatcherActivity::class.java))
            finish()
        } else if (registerFlag == 1) {
            showCenterToast("注册成功")
            PassUiManager.closePages(33554435)
            onStatEvent(this, StatEvent.USER_REGISTE_EVENT)
            finish()
        } else if (modifyPwdFlag == 1) {
            showCenterToast("修改密码成功")
            // CLOSE is broadcast before the PassCore request and page closing.
            MessageManager.notify(Message.Type.CLOSE)
            PassCore.request(PasswordModifiedCallback())
            PassUiManager.closePages(33554435)
            finish()
        } else if (modifyMobileFlag == 1) {
            showCenterToast("修改手机号成功")
            finish()
        } else if (forgotPwdFlag == 1) {
            showCenterToast("重置密码成功")
            MessageManager.notify(Message.Type.CLOSE)
            PassCore.request(PasswordResetCallback())
            PassUiManager.closePages(33554435)
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    /**
     * Passed to PassCore.request; neither subclass overrides anything.
     */
    class PasswordModifiedCallback : PassCallback()

    class PasswordResetCallback : PassCallback()

}

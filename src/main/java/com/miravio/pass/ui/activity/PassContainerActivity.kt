/*
 * Entry point that picks a login path. It uses the one-login screen when PassManager holds a
 * OneLogin event, the device supports it and PassManager reports it available. Otherwise it sends
 * the user to PassActivity with password login. A shared isActive flag finishes this container the
 * first time it resumes after being paused. Destroying it clears PassManager.
 */
package com.miravio.pass.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.miravio.ktx.util.IntentHelper
import com.miravio.pass.ui.EnumLoginType
import com.miravio.pass.ui.PassLoginEvent
import com.miravio.pass.ui.PassManager
import com.miravio.pass.ui.util.DeviceUtil

class PassContainerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // isActive lives in the companion object, so each new instance resets it before any resume
        // check runs.
        isActive = true

        // The safe cast yields null for any other event type, so the loginType comparison is false
        // rather than throwing.
        val isOneLoginType = PassManager.getLoginEvent() is PassLoginEvent.Login
                && (PassManager.getLoginEvent() as? PassLoginEvent.Login)?.loginType == EnumLoginType.OneLogin
        val oneLoginSupported = DeviceUtil.isOneLoginSupported(this)
        if (isOneLoginType && oneLoginSupported && PassManager.isOneLoginAvailable()) {
            // 快捷登录
            PassManager.oneLoginStarted = true
            // If either provider returns null, no listeners are wired, but OneLoginActivity is
            // still started.
            PassManager.provideConfig()?.provideConfig()?.apply {
                setAccountLoginListener(::accountLogin)
                setPhoneLoginListener(::phoneLogin)
                setNormalLoginListener(::normalLogin)
            }
            val intent = Intent(this, OneLoginActivity::class.java)
            IntentHelper.fillIntentArguments(intent, arrayOf())
            startActivity(intent)
        } else {
            // 非快捷登录
            PassManager.oneLoginStarted = false
            normalLogin()
        }
    }

    /**
     * The first resume after onCreate sees true and stays. After onPause sets false, for example
     * while the launched login screen is in front, returning here finishes the container.
     */
    override fun onResume() {
        super.onResume()
        if (!isActive) {
            finish()
        }
    }

    override fun onPause() {
        isActive = false
        super.onPause()
    }

    /**
     * Stores a PASSWORD login event in PassManager before opening PassActivity. accountLogin does
     * the same; phoneLogin stores SMS instead.
     */
    private fun normalLogin() {
        PassManager.setLoginEvent(PassLoginEvent.Login(EnumLoginType.PASSWORD))
        val intent = Intent(this, PassActivity::class.java)
        IntentHelper.fillIntentArguments(intent, arrayOf())
        startActivity(intent)
    }

    private fun accountLogin(v: View) {
        PassManager.setLoginEvent(PassLoginEvent.Login(EnumLoginType.PASSWORD))
        val intent = Intent(this, PassActivity::class.java)
        IntentHelper.fillIntentArguments(intent, arrayOf())
        startActivity(intent)
    }

    private fun phoneLogin(v: View) {
        PassManager.setLoginEvent(PassLoginEvent.Login(EnumLoginType.SMS))
        val intent = Intent(this, PassActivity::class.java)
        IntentHelper.fillIntentArguments(intent, arrayOf())
        startActivity(intent)
    }

    /**
     * Clears PassManager's state whenever the container is destroyed, whichever login path was
     * taken.
     */
    override fun onDestroy() {
        PassManager.clear()
        super.onDestroy()
    }

    companion object {
        /**
         * Shared by every instance of the activity rather than kept per instance.
         */
        private var isActive = true

        /**
         * A non-Activity context has no task of its own, so Android requires
         * FLAG_ACTIVITY_NEW_TASK to start an activity from it.
         */
        fun start(context: Context) {
            if (context is Activity) {
                val intent = Intent(context, PassContainerActivity::class.java)
                IntentHelper.fillIntentArguments(intent, arrayOf())
                context.startActivity(intent)
            } else {
                val intent = Intent(context, PassContainerActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                IntentHelper.fillIntentArguments(intent, arrayOf())
                context.startActivity(intent)
            }
        }
    }
}

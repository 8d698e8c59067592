/*
 * The passport's entry: the app starts it with init, opens its pages with jumpToPage and gets the
 * page's result through the callback it gave. Pages report to it through postPageEvent; the login
 * type they show is the event set with setLoginEvent.
 */
package com.miravio.pass.ui

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.miravio.pass.core.PassAccountStore
import com.miravio.pass.core.launcher.PassTaskLauncher
import com.miravio.pass.core.model.request.LogoutRequestModel
import com.miravio.pass.core.sftask.PassAccountTask
import com.miravio.pass.ui.forgetpassword.ForgetPasswordFragment

object PassManager {

    const val CODE_SUCCESS = 0
    const val CODE_CANCEL = -1

    var context: Context? = null
        private set

    var oneLoginStarted = false

    private var configProvider: PassLoginConfigProvider? = null
    private var loginEvent: PassLoginEvent? = null
    private var resultCallback: ((Int, SealedPassResult) -> Unit)? = null
    private var loginFlag = true
    private var resetFlag = false

    /**
     * Callers that read the token through an instance get this object.
     */
    val instance: PassManager
        get() = this

    fun init(application: Application, appId: String, channel: String, provider: PassLoginConfigProvider? = null) {
        context = application
        configProvider = provider
        PassAccountStore.init(application, appId, channel)
    }

    /**
     * Shows the page of the event in the activity's content; callback gets the page's result.
     */
    fun jumpToPage(activity: FragmentActivity, event: PassLoginEvent, callback: (Int, SealedPassResult) -> Unit) {
        if (context == null) {
            context = activity.applicationContext
        }
        resultCallback = callback
        setLoginEvent(event)
        // The forgotten-password entry of a signed-in user sets a new password with the user's token.
        val page = if (event is PassLoginEvent.ForgetPassword) {
            ForgetPasswordFragment.newInstance(PassAccount.instance.token, "", "")
        } else {
            PassFragment.newInstance(android.R.id.content)
        }
        activity.supportFragmentManager
            .beginTransaction()
            .replace(android.R.id.content, page, page.javaClass.name)
            .commit()
    }

    fun postPageEvent(event: PassPageEvent) {
        when (event) {
            PassPageEvent.LoginSuccess -> resultCallback?.invoke(CODE_SUCCESS, SealedPassResult.LoginResult)
            PassPageEvent.Back -> resultCallback?.invoke(CODE_CANCEL, SealedPassResult.Cancel)
            // The page stays open for another try.
            PassPageEvent.LoginFailure -> Unit
        }
    }

    /**
     * The page that sets a new password reports success.
     */
    fun postPasswordModified() {
        resultCallback?.invoke(CODE_SUCCESS, SealedPassResult.ModifyPasswordResult)
    }

    fun setLoginEvent(event: PassLoginEvent) {
        loginEvent = event
    }

    fun getLoginEvent(): PassLoginEvent? = loginEvent

    /**
     * A switch of the login type becomes the login event the next page shows.
     */
    fun postLoginEvent(event: PassLoginEvent) {
        loginEvent = if (event is PassLoginEvent.SwitchLoginType) PassLoginEvent.Login(event.type) else event
    }

    fun setLoginFlag(flag: Boolean) {
        loginFlag = flag
    }

    fun setResetFlag(flag: Boolean) {
        resetFlag = flag
    }

    fun isOneLoginAvailable(): Boolean = loginFlag && configProvider != null

    fun loginConfigProvider(): PassLoginConfigProvider? = configProvider

    fun provideConfig(): PassLoginConfigProvider? = configProvider

    fun phoneInfo(): PassPhoneInfo = PassPhoneInfo(context)

    /**
     * Tells the server the token ends and forgets it here.
     */
    fun logout() {
        if (PassAccount.instance.token.isNotEmpty()) {
            PassTaskLauncher.launch(PassAccountTask::class.java, LogoutRequestModel()) { }
        }
        PassAccountStore.setStoken("")
        PassAccountStore.setStokenKey("")
    }

    fun clear() {
        loginEvent = null
        resultCallback = null
        oneLoginStarted = false
        loginFlag = true
        resetFlag = false
    }
}

/**
 * The app's look on the one-tap page: its icon as the logo, the default button background.
 */
class PassPhoneInfo(private val context: Context?) {

    fun logoDrawable(): Drawable? = context?.applicationInfo?.loadIcon(context.packageManager)

    fun buttonBackground(): Drawable? = null
}

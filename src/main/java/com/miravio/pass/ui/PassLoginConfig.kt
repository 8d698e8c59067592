package com.miravio.pass.ui

import android.view.View

/**
 * What the app sets for the one-tap login page: its texts, its agreement links and what the
 * "account" / "phone" / "other way" choices do.
 */
class PassLoginConfig(
    private val buttonText: String = "",
    private val checkIcon: Int = 0,
    private val links: Array<Array<String>> = arrayOf(),
    private val names: Array<String> = arrayOf()
) {
    private var accountLoginListener: ((View) -> Unit)? = null
    private var phoneLoginListener: ((View) -> Unit)? = null
    private var normalLoginListener: (() -> Unit)? = null

    fun setAccountLoginListener(listener: (View) -> Unit) {
        accountLoginListener = listener
    }

    fun setPhoneLoginListener(listener: (View) -> Unit) {
        phoneLoginListener = listener
    }

    fun setNormalLoginListener(listener: () -> Unit) {
        normalLoginListener = listener
    }

    fun onAccountClick(): ((View) -> Unit)? = accountLoginListener

    fun onPhoneClick(): ((View) -> Unit)? = phoneLoginListener

    fun loginButtonText(): String = buttonText

    fun checkIconRes(): Int = checkIcon

    /**
     * Each link is (name, url).
     */
    fun privacyLinks(): Array<Array<String>> = links

    /**
     * The words between the links of the agreement line.
     */
    fun serviceNames(): Array<String> = names
}

/**
 * The app's side of the passport settings: the login page config and the id it has at the passport.
 */
interface PassLoginConfigProvider {
    fun loginConfig(): PassLoginConfig?
    fun provideConfig(): PassLoginConfig?
    fun accountName(): String
}

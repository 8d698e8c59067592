package com.miravio.pass.ui

/**
 * Older name of the token reader; the token is PassAccount.instance.token.
 */
object PassUiManager {

    fun getToken(): String = PassAccount.instance.token
}

package com.miravio.pass.ui

/**
 * Older name of the token reader; the token is PassAccount.instance.token.
 */
object LoginManager {

    fun token(): String = PassAccount.instance.token
}

package com.miravio.pass.ui

import com.miravio.pass.core.PassAccountStore

/**
 * The signed-in passport account. token is the login token (stoken) the app sends to its servers;
 * it is empty when nobody is signed in.
 */
class PassAccount private constructor() {

    val token: String
        get() = PassAccountStore.getStoken()

    companion object {
        val instance = PassAccount()
    }
}

/*
 * The cookie a passport request carries: the stored login token under the key the server gave it.
 */
package com.miravio.pass.core.net

import com.miravio.pass.core.PassAccountStore

object CookieProvider {

    fun getCookie(url: String): String? {
        val stoken = PassAccountStore.getStoken()
        if (stoken.isEmpty()) {
            return null
        }
        val key = PassAccountStore.getStokenKey().ifEmpty { "STOKEN" }
        return "$key=$stoken"
    }
}

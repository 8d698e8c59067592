package com.evrario.lib_cashier_core.network.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * The cashier's cookies, kept in memory for the life of the app and shared by every cashier task:
 * a reply's cookies replace those of the same name, and a request carries the unexpired cookies
 * that match its url.
 */
class CashierCookieJar : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        synchronized(store) {
            cookies.forEach { cookie ->
                store.removeAll { it.name() == cookie.name() && it.domain() == cookie.domain() && it.path() == cookie.path() }
                store.add(cookie)
            }
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        synchronized(store) {
            store.removeAll { it.expiresAt() < now }
            return store.filter { it.matches(url) }
        }
    }

    companion object {
        private val store: MutableList<Cookie> = ArrayList()
    }
}

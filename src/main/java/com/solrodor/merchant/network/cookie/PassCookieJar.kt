package com.solrodor.merchant.network.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Shares cookies between the app's requests and its web pages: replies' cookies go into the web
 * cookie store, and each request carries the store's cookies for its host.
 */
class PassCookieJar : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { setCookie(it) }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = getCookies(url)
}

/*
 * Moves cookies between OkHttp Cookie objects and the WebView CookieManager: writing one, reading
 * back those for a URL's top private domain, or clearing all; writing and clearing need
 * SFHybrid.application.
 */
@file:JvmName("SfCookieManagerKt")

package com.evrario.lib_android_websdk.utils

import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.evrario.lib_android_websdk.SFHybrid
import okhttp3.Cookie
import okhttp3.HttpUrl

fun setCookie(cookie: Cookie) {
    CookieSyncManager.createInstance(SFHybrid.application)
    CookieManager.getInstance().setAcceptCookie(true)
    // Only name=value is stored under the domain; path, expiry and flags are dropped.
    CookieManager.getInstance().setCookie(cookie.domain(), "${cookie.name()}=${cookie.value()}")
    CookieSyncManager.getInstance().sync()
}

fun getCookies(httpUrl: HttpUrl): List<Cookie> {
    val cookies = CookieManager.getInstance().getCookie(httpUrl.topPrivateDomain())
    val cookieList = cookies?.split(";") ?: emptyList()
    val list = mutableListOf<Cookie>()
    // Entries without '=' are skipped; the name is cut at the first '=' and the value keeps the
    // rest, so " a=b=c" gives name "a", value "b=c".
    cookieList.filter { it.contains('=') }.forEach {
        list.add(
            Cookie.Builder().domain(httpUrl.topPrivateDomain()).name(it.split('=')[0].trim())
            .value(it.split('=', limit = 2)[1]).build())
    }
    return list.toList()
}

fun removeCookie() {
    CookieSyncManager.createInstance(SFHybrid.application)
    CookieManager.getInstance().removeAllCookie()
    CookieSyncManager.getInstance().sync()
}

/*
 * Moves cookies between OkHttp and the Tencent SDK WebView cookie store; writes and removals are
 * followed by a sync.
 */
package com.solrodor.merchant.network.cookie

import com.solrodor.merchant.SFMerchantApplication
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import okhttp3.Cookie
import okhttp3.HttpUrl

fun setCookie(cookie: Cookie) {
    CookieSyncManager.createInstance(SFMerchantApplication.instance)
    CookieManager.getInstance().setAcceptCookie(true)
    // Only name=value is stored under the domain; path and expiry are dropped.
    CookieManager.getInstance().setCookie(cookie.domain(), "${cookie.name()}=${cookie.value()}")
    CookieSyncManager.getInstance().sync()
}

fun getCookies(httpUrl: HttpUrl): List<Cookie> {
    // The lookup uses scheme and host only, ignoring the path.
    val url = httpUrl.scheme() + "://" +httpUrl.host()
    CookieManager.getInstance().getCookie(url)
    val cookiesString = CookieManager.getInstance().getCookie(url)
    // A null store string yields an empty list; pieces that Cookie.parse rejects are skipped.
    val split = cookiesString?.split(";") ?: listOf()
    val parsedCookies = split.mapNotNull { Cookie.parse(httpUrl, it) }
    return split.asSequence().mapNotNull { Cookie.parse(httpUrl, it) }.toList()
}

fun removeCookie() {
    CookieSyncManager.createInstance(SFMerchantApplication.instance)
    CookieManager.getInstance().removeAllCookie()
    CookieSyncManager.getInstance().sync()
}

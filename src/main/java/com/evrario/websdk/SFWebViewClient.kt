/*
 * Routes page events to the fragment's hybrid manager. After each page finishes, the bridge script
 * is injected. Navigations to the bridge scheme or to weixin, alipay or tel links are handed to
 * the manager instead of being loaded.
 */
package com.evrario.websdk

import android.text.TextUtils

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

open class SFWebViewClient(val fragment: HybridFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        fragment.mHybridManager.injectJS()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url)
        }

        //如果是bridge协议、weixin、alipay或tel链接则拦截处理
        if (url.startsWith(fragment.mHybridManager.bridgeSettings.bridgeScheme)
            || url.startsWith("weixin")
            || url.startsWith("alipay")
            || url.startsWith("tel:", true)
        ) {
            fragment.mHybridManager.interceptUrl(url)
            // Returning true stops the WebView from loading the intercepted URL itself.
            return true
        }
        // Any other URL returns false, so the WebView loads it normally.
        return false
    }
}

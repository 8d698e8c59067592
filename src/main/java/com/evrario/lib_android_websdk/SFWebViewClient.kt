/*
 * Hooks page loading for the hybrid fragment. Each finished page gets the bridge script injected
 * and may report its title. Links are sorted so bridge-scheme URLs go to the manager, tel: links
 * go to the system, and everything else loads in the WebView.
 */
package com.evrario.lib_android_websdk

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient

class SFWebViewClient(
        private var mBridgeManager: SFHybridManager,
        private val fragment: HybridFragment
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        mBridgeManager.injectJS()
        // A title that the URL contains, such as the URL itself shown in place of a title, is not
        // reported.
        if (view.title != null && !url.contains(view.title)) {
            fragment.onReceivedTitle(view.title)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return when {
            // Returning true cancels the load, so empty URLs go nowhere.
            TextUtils.isEmpty(url) -> true
            url.startsWith(mBridgeManager.bridgeSettings.bridgeScheme) -> {
                mBridgeManager.interceptUrl(url)
                true
            }
            url.startsWith("tel:") -> {
                //电话链接交给系统应用处理
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fragment.activity?.startActivity(intent)
                true
            }
            else -> {
                false
            }
        }
    }
}

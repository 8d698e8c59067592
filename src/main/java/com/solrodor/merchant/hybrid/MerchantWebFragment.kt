package com.solrodor.merchant.hybrid

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.evrario.websdk.HybridFragment
import com.evrario.websdk.SFWebChromeClient
import com.evrario.websdk.SFWebViewClient
import com.miravio.pass.ui.PassAccount
import com.solrodor.merchant.common.DeviceInfo
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.launch.LaunchRouter
import org.json.JSONObject

/**
 * The app's web page on the JS bridge (HybridFragment): the page gets the login token and the app
 * version as init data; tel: links dial, sficmc://native links open the native page. A url given
 * before the view exists is loaded once it does.
 */
open class MerchantWebFragment : HybridFragment() {

    private var pendingUrl: String? = null

    companion object {
        fun newInstance(jsFileName: String, scheme: String): MerchantWebFragment =
            MerchantWebFragment().apply { setArguments(scheme, jsFileName) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingUrl?.let { webView.loadUrl(it) }
        pendingUrl = null
    }

    fun loadUrl(url: String) {
        if (view == null) {
            pendingUrl = url
        } else {
            webView.loadUrl(url)
        }
    }

    fun canGoBack(): Boolean = view != null && webView.canGoBack()

    fun goBack() {
        webView.goBack()
    }

    fun refresh() {
        if (view != null) webView.reload()
    }

    override fun obtainWebViewClient(): SFWebViewClient = SFWebViewClient(this)

    override fun obtainWebChromeClient(): SFWebChromeClient = SFWebChromeClient(this, videoFullFl)

    override fun obtainDeviceInfo(): JSONObject? = JSONObject().apply {
        put("platform", "android")
        put("token", PassAccount.instance.token)
        put("appVersion", DeviceInfo.appVersionName)
    }

    override fun handleCustomURL(url: String) {
        val host: Activity = activity ?: return
        if (url.startsWith("tel:", true)) {
            makeCall(host, url.substring("tel:".length))
        } else if (url.startsWith("sficmc://native")) {
            LaunchRouter.navigate2Activity(host, url)
        }
    }
}

package com.solrodor.merchant.highlogistic

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * A page of the marketing site in a WebView. The bridge script named at creation (an asset) is
 * run on every loaded page under the given bridge name; a URL asked for before the view exists
 * is loaded once it does.
 */
class WebFragment : Fragment() {

    private var webView: WebView? = null
    private var pendingUrl: String? = null

    companion object {
        private const val KEY_JS_NAME = "jsName"
        private const val KEY_BRIDGE_NAME = "bridgeName"

        fun create(jsName: String, bridgeName: String): WebFragment {
            return WebFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_JS_NAME, jsName)
                    putString(KEY_BRIDGE_NAME, bridgeName)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                bridgeScript()?.let { view.evaluateJavascript(it, null) }
            }
        }
        webView = view
        pendingUrl?.let {
            view.loadUrl(it)
            pendingUrl = null
        }
        return view
    }

    fun loadUrl(url: String) {
        val view = webView
        if (view == null) {
            pendingUrl = url
        } else {
            view.loadUrl(url)
        }
    }

    /** The bridge asset's text with the bridge name set as `window.bridgeName`; null if the asset is absent. */
    private fun bridgeScript(): String? {
        val jsName = arguments?.getString(KEY_JS_NAME) ?: return null
        val bridgeName = arguments?.getString(KEY_BRIDGE_NAME) ?: ""
        val script = try {
            requireContext().assets.open(jsName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            return null
        }
        return "window.bridgeName='$bridgeName';\n$script"
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}

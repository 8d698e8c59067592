/*
 * Hosts a page in a WebView and connects it to a JavaScript bridge, whose URL messages become
 * native actions. setArguments must run before the view is created, because onViewCreated reads
 * the scheme, script name and user-agent suffix from the arguments. onViewCreated then finds the
 * views, configures the WebView, and builds the SFHybridManager with the subclass's device info
 * and web clients. Bridge messages go to HybridTaskHandler first. Activity results go through the
 * handleActionResult tasks first.
 */
package com.evrario.websdk

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.evrario.websdk.task.HybridBaseTask
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebView

import org.json.JSONException
import org.json.JSONObject

abstract class HybridFragment : Fragment() {
    /**
     * These lateinit fields are assigned during onViewCreated; reading them earlier, or after it
     * threw, raises UninitializedPropertyAccessException.
     */
    lateinit var titleView: HybridTitleView
    lateinit var webView: WebView
    lateinit var mHybridManager: SFHybridManager

    val logTag = "HybridFragment"

    private var jsFileName: String = ""
    private var scheme: String = ""
    private var customUA: String = ""

    /**
     * A replacement layout must be set before onCreateView and must still contain views with the
     * ids hybridTitleView, hybridWebView and videoLayout, which onViewCreated looks up.
     */
    var contentId: Int = R.layout.lib_fragment_hybrid

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(contentId, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        jsFileName = arguments?.getString("jsFileName") ?: ""
        scheme = arguments?.getString("scheme") ?: ""
        customUA = arguments?.getString("customUA") ?: ""
        // Throws when the arguments were never set or the scheme is empty, so no view setup runs.
        if (jsFileName.isEmpty() || scheme.isEmpty()) {
            throw IllegalArgumentException("必须设定js资源文件名和scheme")
        }
        titleView = view.findViewById(R.id.hybridTitleView)
        webView = view.findViewById(R.id.hybridWebView)
        videoFullFl = view.findViewById(R.id.videoLayout)
        initTitle()
        // Settings are applied before initBridgeManager, so the user agent and JavaScript flag are
        // already set when initBridge receives the WebView.
        initSettings()
        initBridgeManager()
    }

    fun setArguments(scheme: String, jsFileName: String = "", customUA: String = "SFHybrid/1.0") {
        val bundle = Bundle()
        bundle.putString("scheme", scheme)
        // An empty jsFileName falls back to jsbridge.js, but the scheme is stored as given.
        bundle.putString("jsFileName", if (jsFileName.isEmpty()) "jsbridge.js" else jsFileName)
        bundle.putString("customUA", customUA)
        arguments = bundle
    }

    private fun initTitle() {
        val hybridTitleView = requireView().findViewById<HybridTitleView>(R.id.hybridTitleView)
        // The back arrow finishes the whole host activity; the safe calls turn a missing title or
        // left view into a no-op.
        hybridTitleView?.mLeftView?.setOnClickListener { activity?.finish() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        requireView().findViewById<WebView>(R.id.hybridWebView).apply {
            settings.run {
                // Appends the suffix after a space: with the default, the user agent ends in "
                // SFHybrid/1.0".
                userAgentString += " $customUA"
                javaScriptEnabled = true
                allowFileAccess = true
                setSupportZoom(false)
                builtInZoomControls = false
                domStorageEnabled = true
                databaseEnabled = true
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            x5WebViewExtension?.setVerticalTrackDrawable(null)
            // Mixed-content mode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    private fun initBridgeManager() {
        mHybridManager = SFHybridManager.initBridge(requireActivity(), requireView().findViewById(R.id.hybridWebView))
        mHybridManager.run {
            bridgeSettings.scheme(scheme).jsFileName(jsFileName)
            bridgeBaseData.initData(obtainDeviceInfo()).pageData("")
            registerOnBridgeEventListener(object : OnBridgeEventListener {
                override fun onBridgeReady() {}

                override fun onReceiveMessage(url: String) {
                    // A false result means no registered action matched, so the raw URL goes to
                    // handleCustomURL, which is empty unless overridden.
                    if (!HybridTaskHandler.handleHybridTask(this@HybridFragment, url)) handleCustomURL(url)
                }

                override fun onReceiveConsole(consoleMessage: ConsoleMessage) {
                    Log.d(logTag, "websdk_debug_consoleMessage:${consoleMessage.message()}")
                }

            })
        }
        // These assignments come after initBridge, so the subclass clients are the ones the
        // WebView keeps; onKeyDown reads the chrome client back to detect full-screen video.
        requireView().findViewById<WebView>(R.id.hybridWebView)?.webViewClient = obtainWebViewClient()
        requireView().findViewById<WebView>(R.id.hybridWebView)?.webChromeClient = obtainWebChromeClient()
    }

    // Back key: leave full-screen video first, then go back in the web history.
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Fragments receive no key callbacks, so this runs only when the host forwards them. A
        // false result, such as at the first history entry, lets the host handle the key.
        val handled = when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val webChromeClient = view?.findViewById<WebView>(R.id.hybridWebView)?.webChromeClient
                if (webChromeClient is SFWebChromeClient && webChromeClient.inCustomView()) {
                    webChromeClient.onHideCustomView()
                    true
                } else if (webView.canGoBack()) {
                    webView.goBack()
                    true
                } else {
                    false
                }
            }
            else -> false
        }
        return handled
    }

    /**
     * HybridTaskHandler looks actions up in the map returned here. By default this is the shared
     * functionMap, so changing it affects every fragment that keeps the default.
     */
    open fun handleActionTask(): Map<String, (hybridFragment: HybridFragment, url: String) -> Unit> = HybridTaskHandler.functionMap

    open fun handleActionResult(): Map<String, HybridBaseTask> = HashMap()

    /**
     * The first task whose handleResult returns true consumes the result; handleActivityResult
     * runs only if none does. The default map is empty, and a HashMap's iteration order is
     * unspecified.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for ((_, task) in handleActionResult()) {
            if (task.handleResult(requestCode, resultCode, data)) {
                return
            }
        }
        handleActivityResult(requestCode, resultCode, data)
    }

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun handleCustomURL(url: String) {}

    open fun onReceivedTitle(title: String) {
        view?.findViewById<HybridTitleView>(R.id.hybridTitleView)?.mMidView?.text = title
    }

    abstract fun obtainWebViewClient(): SFWebViewClient

    abstract fun obtainWebChromeClient(): SFWebChromeClient

    /**
     * Called during onViewCreated; a JSONException is not caught there and aborts view setup, and
     * the result, possibly null, becomes the bridge's initData.
     */
    @Throws(JSONException::class)
    abstract fun obtainDeviceInfo(): JSONObject?

    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Assigned from the videoLayout view in onViewCreated.
     */
    var videoFullFl: FrameLayout? = null
}

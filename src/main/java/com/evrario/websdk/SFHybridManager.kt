/*
 * Sets up a com.tencent.smtt WebView for a JavaScript bridge and carries calls both ways between
 * native code and the page. initBridge builds the manager and runs initManager, which applies web
 * settings and cookie rules and creates fresh BridgeSettings and BridgeBaseData. The host then
 * calls injectJS to run the bridge script, and notifyBridgeReady to pass the scheme and initial
 * data before telling the listener. Incoming URLs and console messages reach the one registered
 * OnBridgeEventListener, if one is set. Outgoing calls invoke functions on window.SFAppBridge, so
 * that object must already exist in the page.
 */
package com.evrario.websdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.evrario.websdk.utils.Base64Utils
import com.evrario.websdk.utils.SFBridgeUtil
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * @name: SFHybridManager
 * @description: WebView和JS交互桥管理
 */
class SFHybridManager private constructor(
    private var mContext: Context,
    private var webView: WebView
) {

    /**
     * These four values are applied to the WebView's font settings in setWebSettings.
     */
    private val minimumFontSize = 8
    private val minimumLogicalFontSize = 8
    private val defaultFontSize = 16
    private val defaultFixedFontSize = 13
    /**
     * Both are lateinit and assigned in initManager. Callers may change them before injectJS or
     * notifyBridgeReady read them.
     */
    lateinit var bridgeSettings: BridgeSettings
    lateinit var bridgeBaseData: BridgeBaseData

    /**
     * Holds the bridge script after the first read that returns non-empty text.
     */
    private var mJSContent = ""

    private var mOnBridgeEventListener: OnBridgeEventListener? = null

    companion object {
        fun initBridge(context: Context, webView: WebView): SFHybridManager {
            return SFHybridManager(context, webView).apply {
                initManager()
            }
        }

        /**
         * Wraps a reply as {"status": status, "result": result}. If put throws, the error is
         * printed and the object is returned with whatever was added so far.
         */
        private fun getNotifyData(status: Int, result: JSONObject): JSONObject {
            val notifyData = JSONObject()
            try {
                notifyData.put("status", status)
                notifyData.put("result", result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return notifyData
        }
    }

    private fun initManager() {
        setWebSettings()
        setCookieManager()
        // These run after the settings and cookie setup, replacing any earlier objects with new
        // defaults.
        bridgeSettings = BridgeSettings()
        bridgeBaseData = BridgeBaseData()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebSettings() {
        val settings = webView.settings
        settings.javaScriptCanOpenWindowsAutomatically = true//设置允许JS弹窗
        // 隐藏webview底层的缩放按钮
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.loadsImagesAutomatically = true// 自动加载图片
        settings.saveFormData = false// 关闭表单数据保存
        settings.javaScriptEnabled = true
        settings.minimumFontSize = minimumFontSize
        settings.minimumLogicalFontSize = minimumLogicalFontSize
        settings.defaultFontSize = defaultFontSize
        settings.defaultFixedFontSize = defaultFixedFontSize
        if (Build.VERSION.SDK_INT >= 14) {
            // Fixes text zoom at 100% so the font sizes set above are used unscaled.
            settings.textZoom = 100
        }
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.allowFileAccess = true// 设置可以访问文件
        settings.databaseEnabled = true// 数据库
        val databaseDirDir =
            mContext.applicationContext.getDir("database", Context.MODE_PRIVATE)
        // 数据库路径
        settings.setGeolocationDatabasePath(databaseDirDir.path)
        settings.setGeolocationEnabled(true)
        settings.domStorageEnabled = true// 增加H5缓存
        val appCacheDir = mContext.applicationContext.getDir("cache", Context.MODE_PRIVATE)
        settings.setAppCachePath(appCacheDir.path)
        // 启用WebView应用程序缓存API
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setAppCacheEnabled(true)
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                webView.overScrollMode = View.OVER_SCROLL_NEVER
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容只加载图片等被动资源，不加载脚本
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // remove js bridge
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // 下载链接交给外部应用打开
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            run {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                mContext.startActivity(intent)
            }
        }
    }

    private fun setCookieManager() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // Lets the WebView accept cookies set by domains other than the page's own.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * WebView与Bridge对象之间的桥梁，实现两者之间的调用
     */
    fun injectJS() {
        // When the cache is empty, the script is read from the asset named
        // bridgeSettings.bridgeJSFileName and stored. Later calls reuse it, so changing that file
        // name after a successful read has no effect. An empty read is retried on the next call.
        if (!TextUtils.isEmpty(mJSContent)) {
            webView.loadUrl("javascript:" + mJSContent)
        } else {
            mJSContent = SFBridgeUtil.readFromAssert(bridgeSettings.bridgeJSFileName, mContext)
            webView.loadUrl("javascript:" + mJSContent)
        }
    }

    fun registerOnBridgeEventListener(listener: OnBridgeEventListener) {
        mOnBridgeEventListener = listener
    }

    fun interceptUrl(url: String) {
        // Drops the URL when no listener is registered or the URL is empty.
        if (mOnBridgeEventListener != null && !TextUtils.isEmpty(url)) {
            mOnBridgeEventListener?.onReceiveMessage(url)
        }
    }

    fun notifyBridgeReady() {
        // The scheme is inserted as-is inside single quotes. The three calls run in order: scheme,
        // init data, then the ready event with page data.
        webView.loadUrl("javascript:window.SFAppBridge.setScheme('" + bridgeSettings.bridgeScheme + "')")
        // Sends initData's JSON text, or "{}" when initData is null, encoded with the
        // Base64.NO_WRAP flag so the payload stays on one line inside the quoted argument. "{}"
        // encodes to "e30=".
        webView.loadUrl(
            "javascript:window.SFAppBridge.initData('" + Base64Utils.encode(
                if (bridgeBaseData.initData != null) bridgeBaseData.initData!!.toString().toByteArray() else "{}".toByteArray(),
                Base64.NO_WRAP
            ) + "')"
        )
        // Uses pageData, or "{}" when it is null or empty.
        webView.loadUrl(
            "javascript:window.SFAppBridge.initReadyEvent('" + Base64Utils.encode(
                if (!TextUtils.isEmpty(bridgeBaseData.pageData)) bridgeBaseData.pageData!!.toByteArray() else "{}".toByteArray(),
                Base64.NO_WRAP
            ) + "')"
        )
        // The listener is told only after all three scripts have been queued.
        if (mOnBridgeEventListener != null) {
            mOnBridgeEventListener!!.onBridgeReady()
        }
    }

    fun interceptConsole(consoleMessage: ConsoleMessage) {
        if (mOnBridgeEventListener != null) {
            mOnBridgeEventListener!!.onReceiveConsole(consoleMessage)
        }
    }

    fun sendMessage(callback: String, status: Int, result: JSONObject) {
        try {
            // JSONObject.quote turns the callback name into an escaped, double-quoted JS string
            // literal. The payload from getNotifyData is Base64-encoded. For example, status 0
            // with an empty result sends {"status":0,"result":{}}. Any exception is printed and
            // the call is skipped.
            webView.loadUrl("javascript:window.SFAppBridge.notify(" + JSONObject.quote(callback) + ",'" + Base64Utils.encode(getNotifyData(status, result).toString().toByteArray(), Base64.NO_WRAP) + "')")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun notifyListener(listenerName: String, data: JSONObject) {
        // Calls notifyListener in the page with the quoted listener name and the Base64-encoded
        // JSON text of data.
        webView.loadUrl(
            "javascript:window.SFAppBridge.notifyListener(" + JSONObject.quote(listenerName) + ",'"
                    + Base64Utils.encode(
                (if (TextUtils.isEmpty(data.toString())) "{}".toByteArray() else data.toString().toByteArray()),
                Base64.NO_WRAP
            ) + "')"
        )
    }

    fun notifyObserver(observerName: String, data: JSONObject) {
        // Same encoding as notifyListener, but aimed at the page's notifyObserver function.
        webView.loadUrl(
            "javascript:window.SFAppBridge.notifyObserver(" + JSONObject.quote(observerName) + ",'"
                    + Base64Utils.encode(
                (if (TextUtils.isEmpty(data.toString())) "{}".toByteArray() else data.toString().toByteArray()),
                Base64.NO_WRAP
            ) + "')"
        )
    }

}

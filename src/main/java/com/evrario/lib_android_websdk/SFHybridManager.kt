/*
 * Turns a WebView into a two-way script bridge. initBridge builds the manager and runs
 * initManager, which configures the WebView and cookies and then creates the bridge settings and
 * base data that later calls read. Native-to-page calls load javascript: URLs that call functions
 * on window.SFAppBridge. Names are quoted as JSON strings and payloads are Base64-encoded JSON.
 * Page-to-native traffic comes in through interceptUrl and interceptConsole, and notifyBridgeReady
 * announces readiness; all three forward to the one registered OnBridgeEventListener.
 */
package com.evrario.lib_android_websdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import com.evrario.lib_android_websdk.utils.Base64Utils
import com.evrario.lib_android_websdk.utils.SFBridgeUtil
import org.json.JSONObject

class SFHybridManager private constructor(private var mContext: Context, private var webView: WebView) {
    lateinit var bridgeBaseData: BridgeBaseData
    private val minimumFontSize = 8
    private val minimumLogicalFontSize = 8
    private val defaultFontSize = 16
    private val defaultFixedFontSize = 13
    /**
     * Empty until injectJS first reads the bridge script; after that it holds the cached script
     * text.
     */
    private var mJSContent = ""

    /**
     * Runs once from initBridge. The bridge settings and base data are created here, so injectJS
     * or notifyBridgeReady called earlier would throw on the uninitialized lateinit fields.
     */
    private fun initManager(){
        setWebSettings();
        setCookieManager();
        bridgeSettings = BridgeSettings();
        bridgeBaseData = BridgeBaseData();
    }



    /**
     * WebView 的一些初始化工作
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebSettings() {
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.setSupportZoom(true)
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setUseWideViewPort(true)
        webView.settings.setLoadsImagesAutomatically(true)
        webView.settings.setSaveFormData(false)
        webView.settings.javaScriptEnabled = true
        webView.settings.minimumFontSize = minimumFontSize
        webView.settings.minimumLogicalFontSize = minimumLogicalFontSize
        webView.settings.defaultFontSize = defaultFontSize
        webView.settings.defaultFixedFontSize = defaultFixedFontSize
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A text zoom of 100 keeps page text at its authored size whatever the user's font
            // scale is.
            webView.settings.textZoom = 100
        }
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.allowFileAccess = true
        webView.settings.databaseEnabled = true
        // getDir creates private app directories if they are absent; the geolocation database and
        // the app cache are stored there.
        var dir = mContext.applicationContext.getDir("database", Context.MODE_PRIVATE)
        webView.settings.setGeolocationDatabasePath(dir.path)
        webView.settings.setGeolocationEnabled(true)
        webView.settings.domStorageEnabled = true
        var appCaChePath = mContext.applicationContext.getDir("cache", Context.MODE_PRIVATE)
        webView.settings.setAppCachePath(appCaChePath.path)
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.setAppCacheEnabled(true)
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // 禁用WebView的滚动条
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                webView.overScrollMode = View.OVER_SCROLL_NEVER
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /*
			* https页面只加载http图片等被动资源，不加载http脚本
			*/
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // These three named interfaces are removed so page script cannot reach them if the system
        // WebView registered them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                // Downloads are not handled inside the WebView; the URL is handed to whatever app
                // answers an ACTION_VIEW intent.
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                mContext.startActivity(intent)
            }
        })
    }

    private fun setCookieManager() {
        try {
            val syncManager = CookieSyncManager.createInstance(mContext)
            syncManager.sync()
            try {
                // Kept in its own try so that a failure here still lets the third-party cookie
                // setting below run.
                CookieManager.setAcceptFileSchemeCookies(true);
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun injectJS(){
        // Only the first call, or a call after an empty read, loads the asset named by
        // bridgeSettings; later calls reuse the cached script.
        if(!TextUtils.isEmpty(mJSContent)){
            webView.loadUrl("javascript:$mJSContent")
        }else{
            mJSContent = SFBridgeUtil.readFromAssert(bridgeSettings.bridgeJSFileName,mContext)
            webView.loadUrl("javascript:$mJSContent")
        }
    }

    private var mOnBridgeEventListener: OnBridgeEventListener? = null

    /**
     * 注册监听器
     */
    fun registerOnBridgeEventListener(listener: OnBridgeEventListener){
        // Only one listener is kept, so a new registration replaces the previous one.
        mOnBridgeEventListener = listener
    }
    /**
     * 拦截url
     * @param url
     */
    fun interceptUrl(url: String){
        if(mOnBridgeEventListener!=null&& !TextUtils.isEmpty(url)){
            mOnBridgeEventListener!!.onReceiveMessage(url)
        }
    }
    /**
     * js加载结束
     */
    fun notifyBridgeReady(){
        // Runs in order: set the URL scheme, pass init data, then fire the ready event, and only
        // after that tell the native listener. A null initData or an empty pageData is sent as an
        // encoded "{}".
        webView.loadUrl("javascript:window.SFAppBridge.setScheme(\'${bridgeSettings.bridgeScheme}\')")
        webView.loadUrl("javascript:window.SFAppBridge.initData('${Base64Utils.encode(if (bridgeBaseData.initData!=null) bridgeBaseData.initData.toString().toByteArray() else "{}".toByteArray(),2)}')")
        webView.loadUrl("javascript:window.SFAppBridge.initReadyEvent('${Base64Utils.encode(if (!TextUtils.isEmpty(bridgeBaseData.pageData)) bridgeBaseData.pageData!!.toByteArray() else "{}".toByteArray(),2)}')")
        if(mOnBridgeEventListener!=null){
            mOnBridgeEventListener!!.onBridgeReady()
        }
    }

    /**
     * 拦截console日志
     * @param consoleMessage console
     */
    fun interceptConsole(consoleMessage: ConsoleMessage){
        if(mOnBridgeEventListener!=null){
            mOnBridgeEventListener!!.onReceiveConsole(consoleMessage)
        }
    }
    fun sendMessage(callback: String,status:Int,result: JSONObject){
        try {
            // The payload wraps status and result, for example {"status":0,"result":{"a":1}},
            // before encoding.
            val script = "javascript:window.SFAppBridge.notify(${toJsString(callback)},'${Base64Utils.encode(getNotifyData(status, result).toString().toByteArray(),2)}')"
            // Posting queues loadUrl on the view's thread, so sendMessage can be called from any
            // thread.
            webView.post { webView.loadUrl(script) }
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    private fun toJsString(value: String): String {
        return JSONObject.quote(value).replace("%", "\\u0025")
    }

    companion object{
        /**
         * The only way to build a manager, since the constructor is private; it ensures
         * initManager has run.
         */
        fun initBridge(context: Context,webView: WebView): SFHybridManager{
            var manager = SFHybridManager(context,webView)
            manager.initManager()
            return manager
        }

        /**
         * A failed put is only logged, and the object is returned with whatever fields were added.
         */
        private fun getNotifyData(status: Int,result: JSONObject): JSONObject{
            var notifyData = JSONObject()
            try {
                notifyData.put("status",status)
                notifyData.put("result",result)
            }catch (ex: Exception){
                ex.printStackTrace()
            }
            return notifyData
        }
    }
    lateinit var bridgeSettings: BridgeSettings

    /**
     * 通过监听触发
     */
    fun notifyListener(listenerName:String,data: JSONObject){
        // Unlike sendMessage, this calls loadUrl directly rather than posting, so callers must
        // already be on the WebView's thread.
        webView.loadUrl("javascript:window.SFAppBridge.notifyListener(${toJsString(listenerName)},'${Base64Utils.encode(if(TextUtils.isEmpty(data.toString())) "{}".toByteArray() else data.toString().toByteArray(),2)}')")
    }

    /**
     * 发布订阅形式触发
     * @param observerName
     * @param data
     */
    @Throws(Exception::class)
    fun notifyObserver(observerName:String,data: JSONObject){
        webView.loadUrl("javascript:window.SFAppBridge.notifyObserver(${toJsString(observerName)},'${Base64Utils.encode(if(TextUtils.isEmpty(data.toString())) "{}".toByteArray() else data.toString().toByteArray(),2)}')")
    }
}

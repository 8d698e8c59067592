/*
 * Hosts a WebView and a title bar, and links page script to native code through an
 * SFHybridManager. Callers store the scheme, script name and user-agent suffix with setArguments
 * before the fragment is shown. onViewCreated reads them back, then sets up the title, the web
 * settings and the bridge manager in that order. Each bridge URL goes to HybridTaskHandler first,
 * and any URL it does not claim falls to handleCustomURL, which subclasses can override. Fragment
 * has no onKeyDown callback, so back presses reach onKeyDown only if the host activity calls it.
 */
package com.evrario.lib_android_websdk

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebSettings
import android.webkit.WebView
import com.evrario.lib_android_websdk.task.HybridBaseTask
import kotlinx.android.synthetic.main.lib_fragment_hybrid.*

open class HybridFragment : Fragment() {
    val logTag:String = "HybridFragment"
    lateinit var mHybridManager: SFHybridManager
    private var jsFileName: String = ""
    private var scheme: String = ""
    private var customUA: String = ""
    private lateinit var webViewClient: SFWebViewClient
    private lateinit var webChromeClient: SFWebChromeClient
    lateinit var webView:WebView
    lateinit var titleView:HybridTitleView

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The view is inflated with no parent, so the root's XML layout attributes are not
        // resolved against a container.
        val view = inflater.inflate(R.layout.lib_fragment_hybrid, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        jsFileName = arguments?.getString("jsFileName")?:""
        scheme = arguments?.getString("scheme")?:""
        customUA = arguments?.getString("customUA")?:""
        // A bundle built by hand without these keys fails here, before any bridge setup runs.
        if(jsFileName.isEmpty()||scheme.isEmpty()){
            throw IllegalArgumentException("\u5fc5\u987b\u8bbe\u5b9ajs\u8d44\u6e90\u6587\u4ef6\u540d\u548cscheme")
        }
        // These lateinit fields exist only from this point, so reading webView or titleView any
        // earlier throws.
        titleView = hybridTitleView
        webView = hybridWebView
        initTitle()
        initSettings()
        initBridgeManager()
    }

    // An empty jsFileName is replaced by "jsbridge.js". So through this method, only an empty
    // scheme can make onViewCreated throw.
    fun setArguments(scheme:String,jsFileName:String = "",customUA:String = "SFHybrid/1.0"){
        val bundle = Bundle()
        bundle.putString("scheme",scheme)
        bundle.putString("jsFileName",if(jsFileName.isEmpty()) "jsbridge.js" else jsFileName)
        bundle.putString("customUA",customUA)
        this.arguments = bundle
    }

    open fun initTitle(){
        hybridTitleView.mLeftView.setOnClickListener {
            activity?.finish()
        }
    }

    private fun initSettings() {
        // The suffix is added after a space, for example "<default UA> SFHybrid/1.0", which lets
        // pages detect the host app.
        hybridWebView.settings.userAgentString =
                hybridWebView.settings.userAgentString + " " + customUA
        hybridWebView.settings.setSupportZoom(true)
        hybridWebView.settings.builtInZoomControls = true
        hybridWebView.settings.displayZoomControls = false
        hybridWebView.settings.useWideViewPort = true
        // mixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            hybridWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun initBridgeManager() {
        // activity!! requires the fragment to be attached, which holds once onViewCreated is
        // running.
        mHybridManager = SFHybridManager.initBridge(activity!!,hybridWebView)
        // HybridTaskHandler later compares each incoming URL's scheme against the bridgeScheme set
        // here.
        mHybridManager.bridgeSettings.scheme(scheme).jsFileName(jsFileName)
        mHybridManager.bridgeBaseData.initData(null).pageData("")
        mHybridManager.registerOnBridgeEventListener(object :OnBridgeEventListener{
            override fun onReceiveMessage(url: String) {
                // handleHybridTask returns false for URLs that are not websdk URLs and for unknown
                // actions; only those reach handleCustomURL.
                if(!HybridTaskHandler.handleHybridTask(this@HybridFragment, url)){
                    handleCustomURL(url)
                }
            }

            override fun onReceiveConsole(consoleMessage: ConsoleMessage) {
                Log.d(logTag,"websdk_debug_consoleMessage:" +consoleMessage.message())
            }

            override fun onBridgeReady() {

            }

        })
        // The clients are built after the manager is configured, and the web client also keeps a
        // reference to this fragment.
        webViewClient = SFWebViewClient(mHybridManager,this)
        hybridWebView.webViewClient = webViewClient
        webChromeClient= SFWebChromeClient(mHybridManager)
        hybridWebView.webChromeClient = webChromeClient

    }


    // Returning true makes HybridTaskHandler skip the task's own excuteTask, so the subclass must
    // carry the task out itself.
    open fun needOverrideHybridTask(task:HybridBaseTask):Boolean{
        return false
    }

    open fun handleCustomURL(url: String) {

    }

    // Writes the title into the title bar's middle view. An override replaces this unless it calls
    // super.
    open fun onReceivedTitle(title: String) {
        titleView.mMidView.text = title
    }

    // Returns true only for Back when the WebView had history to step back through. False tells
    // the caller to handle the key itself, for example by closing the screen.
    fun onKeyDown(keyCode:Int, event: KeyEvent):Boolean{
        return if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webView.canGoBack()) {
                webView.goBack()
                true
            }else{
                false
            }

        }else
        {
            false
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a web page in an embedded WebView with back, reload and close buttons and a network-state
 * view. start puts the URL and title into the intent. onCreate wires the views, then initData
 * reads those extras, sets the title and calls loadPage. loadPage installs InnerWebViewClient and
 * loads the URL, or finishes when none was given. The client decides what each followed link does
 * and records errors in loadFailed, which onPageFinished and the back key read. debugMode and
 * defaultTitle are process-wide statics shared by every instance.
 */
package com.solrodor.merchant.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.commonui.widget.netstateview.NetStateView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.makeCall
import com.solrodor.merchant.launch.LaunchRouter
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class WebViewActivity : BaseActivity2() {

    /**
     * Null when the layout has no web_view, so every use is a safe call.
     */
    private var webView: WebView? = null

    private var netStateView: NetStateView? = null

    private var currentUrl: String? = null

    /**
     * Reset by onPageStarted and set by onReceivedError. It picks the final net state and whether
     * the back key walks the page history.
     */
    private var loadFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initViews()
        initData()
        initListeners()
    }

    /**
     * Retry reloads the WebView's current page rather than running loadPage again.
     */
    override fun onRetry() {
        this@WebViewActivity.refresh()
    }

    private fun initViews() {

        webView = findViewById<WebView?>(R.id.web_view)?.apply {
            this.settings.apply {
                javaScriptEnabled = true
                // 设置 缓存模式
                cacheMode = WebSettings.LOAD_NO_CACHE
                // 开启 DOM storage API 功能
                domStorageEnabled = true
                // 开启 database storage API 功能
                databaseEnabled = true
            }

            setDownloadListener(DownloadStartListener(this@WebViewActivity))
        }

        netStateView = findViewById<NetStateView?>(R.id.net_state_view)

        findViewById<ImageView>(R.id.iv_back)?.apply {
            this.setOnClickListener(BackClickListener(this@WebViewActivity))
        }
        findViewById<ImageView>(R.id.iv_reload)?.apply {
            this.setOnClickListener(ReloadClickListener(this@WebViewActivity))
        }
        findViewById<ImageView>(R.id.iv_close)?.apply {
            this.setOnClickListener(CloseClickListener(this@WebViewActivity))
        }
    }

    private fun refresh() {
        webView?.reload()
    }

    /**
     * The URL passes through resolveUrl unchanged because the title argument is empty. For the
     * title, a non-empty extra such as "A&amp;B" becomes "A&B", and an empty one falls back to
     * defaultTitle. A missing title extra leaves the TextView's layout text.
     */
    private fun initData() {
        // 这里可以首先确定的就是 url
        var url = intent?.getStringExtra(urlKey)?.let { url ->
            this@WebViewActivity.resolveUrl(url, "")
        }

        // 传入的名称
        var title = intent?.getStringExtra("title")?.let { title ->
            this@WebViewActivity.resolveUrl(defaultTitle, title)
        }

        title?.let {
            findViewById<TextView?>(R.id.tv_title)?.text = title
        }

        // 最后才开始加载
        this@WebViewActivity.currentUrl = url

        this@WebViewActivity.loadPage()
    }

    private fun loadPage() {
        val url = this@WebViewActivity.currentUrl
        // A missing url extra leaves currentUrl null, so the activity closes before loading
        // anything.
        if (url == null) {
            this@WebViewActivity.finish()
            return
        }

        this@WebViewActivity.showLoading()

        // The client is installed before the first load, so its callbacks cover the initial page.
        this@WebViewActivity.webView?.setWebViewClient(InnerWebViewClient(this@WebViewActivity))

        // In debug mode only http and https URLs are loaded and others are ignored. Otherwise any
        // scheme goes straight to loadUrl.
        if (debugMode) {
            this@WebViewActivity.dispatchUrl(url)
        } else {
            this@WebViewActivity.webView?.loadUrl(url)
        }
    }

    private fun initListeners() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // After a failed load, back skips the page history and falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this@WebViewActivity.webView?.canGoBack() == true) {
            // 返回网页上一页
            if (!this.loadFailed) {
                this@WebViewActivity.webView?.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is detached from its parent and its client cleared, then destroyed, before
        // super.onDestroy. With no ViewGroup parent, it is only destroyed.
        webView?.let {
            when {
                it.parent is android.view.ViewGroup -> {
                    (it.parent as android.view.ViewGroup).removeView(it)
                    it.setWebViewClient(null)
                    it.settings?.javaScriptEnabled = false
                }
            }
            it.destroy()
        }
        super.onDestroy()
    }

    private fun dispatchUrl(url: String): Boolean {
        val result = when {
            url.startsWith("http://") || url.startsWith("https://") -> {
                this@WebViewActivity.webView?.loadUrl(url)
                true
            }

            else -> false
        }
        return result
    }

    /**
     * Returns the title decoded from HTML to plain text when it is non-empty, otherwise the first
     * argument unchanged. initData relies on this both to pass the URL through and to fall back to
     * defaultTitle.
     */
    private fun resolveUrl(url: String, title: String): String {
        return when {
            title.isNotEmpty() -> {
                @Suppress("DEPRECATION") (Html.fromHtml(title)).toString()
            }
            else -> {
                url
            }
        }
    }

    companion object Statics {

        /**
         * Process-wide: setDebugMode affects loadPage in every WebViewActivity created afterwards.
         */
        private var debugMode: Boolean = false

        val urlKey = "url"

        private var defaultTitle = ""

        fun setDebugMode(debug: Boolean) {
            debugMode = debug
        }

        fun isDebugMode(): Boolean {
            return debugMode
        }

        fun setDefaultTitle(title: String) {
            defaultTitle = title
        }

        fun start(context: Context, title: String = "", url: String) {

            // Empty URLs are dropped before any intent is built, so nothing opens.
            if (url.isEmpty()) {
                return
            }

            // start activity 操作
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                if (context !is Activity) {
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.putExtra(urlKey, url)
                this.putExtra("title", title)
            }.let {
                // 这里再额外加 是否 传递 是否是 调试模式

                val extras = it.extras
                // getExtras returns a copy, so these values reach the intent only once putExtras
                // merges them back below.
                extras?.putBoolean("debugMode", debugMode)
                extras?.putString("title", title)

                it.putExtras(extras)
                it
            })
        }

    }

    private class ReloadClickListener(val activity: WebViewActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Reloads the current page, the same as onRetry.
            activity.webView?.reload()
        }
    }

    private class BackClickListener(val activity: WebViewActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Steps back in the page history when possible, otherwise closes the activity. Unlike
            // the back key, it ignores loadFailed.
            if (activity.webView?.canGoBack() == true) {
                activity.webView?.goBack()
            } else {
                activity.finish()
            }
        }
    }

    private class CloseClickListener(val activity: WebViewActivity) :
        View.OnClickListener {
        override fun onClick(v: View) {
            activity.finish()
        }
    }

    private class DownloadStartListener(val activity: WebViewActivity) :
        DownloadListener {
        @SuppressLint("NewApi")
        override fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
        }
    }

    private class InnerWebViewClient(val activity: WebViewActivity) : WebViewClient() {

        /**
         * Always returning true means the WebView never follows a link on its own: each scheme is
         * handled here and other schemes are dropped. http and https links are loaded again
         * through view.loadUrl so they stay in this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 主要处理一下 打电话
            if (url.startsWith("tel:")) { // 打电话
                url.substring("tel:".length).trimStart('/').let {
                    makeCall(activity, it)
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url)
            } else if (url.startsWith("sficmc://native")) {
                // Custom-scheme links are passed whole to LaunchRouter, with this activity as the
                // context.
                LaunchRouter.navigate2Activity(activity, url)
            }

            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Cleared on each page start, so an error from an earlier page does not mark this one
            // as failed.
            activity.loadFailed = false // 默认加载没有失败

            activity.showLoading()
        }

        override fun onPageFinished(view: WebView, url: String) {
            activity.hideLoading()
            // Uses the flag that onReceivedError set during this load to choose net state 2,
            // otherwise 1.
            if (activity.loadFailed) {
                activity.netStateView?.setNetState(2)
            } else {
                activity.netStateView?.setNetState(1)
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Any request error marks the whole load as failed and shows state 2 at once, before
            // onPageFinished sets the state again.
            activity.netStateView?.setNetState(2)
            activity.loadFailed = true
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // 证书校验失败时不继续加载
            handler?.cancel()
        }
    }
}

/*
 * Hosts a payment page in a WebView and turns the page's navigations into result screens. launch
 * stores the process id, pay order id and request id in companion fields and passes the page URL
 * and PayFrom origin as extras. onCreate reads the extras, sets the USS and STOKEN cookies from
 * the account token for the API host, and loads the page. PayWebViewClient checks each URL: a
 * WeChat pay link is handed to another app, and the sficmc callback links pick a success or
 * failure result screen by payFrom. After a WeChat hand-off, onActivityResult reports the outcome
 * and later sfpayResult links are ignored.
 */
package com.solrodor.merchant.shunshoufu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.shunshoufu.PayFrom.FROM_PUBLISH_ORDER
import com.solrodor.merchant.shunshoufu.PayFrom.FROM_WALLET_CHARGE
import com.solrodor.merchant.shunshoufu.PayFrom.FROM_WALLET_CHARGE_ORDER
import com.solrodor.merchant.wallet.WalletChargePayResultActivity
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.miravio.pass.ui.PassAccount
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import okhttp3.Cookie
import okhttp3.HttpUrl

class ShunshoufuPayActivity : BaseActivity() {
    /**
     * Request code 0X100 (256) for the WeChat hand-off; onActivityResult only handles results that
     * carry this value.
     */
    private val requestCode = 0X100
    private var url: String = ""
    /**
     * Set from the "from" extra in onCreate; every result branch switches on it, so it must be set
     * before any navigation is handled.
     */
    private lateinit var payFrom: PayFrom
    // 已调起微信支付时，忽略后续的 sfpayResult 回调
    private var isWxPay = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are written by launch; if the "from" extra is missing, the cast on the next
        // line fails.
        url = intent.getStringExtra("url")
        payFrom = intent.getSerializableExtra("from") as PayFrom

        WebView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            setContentView(this)

            settings.apply {
                javaScriptEnabled = true

                //启用支持JavaScript
                allowFileAccess = true
                //设置在WebView内部是否允许访问文件
                builtInZoomControls = false
                //设置WebView是否使用其内置的变焦机制
                setSupportZoom(false)
                //设置是否支持缩放
                displayZoomControls = false
                //显示默认的屏幕缩放控制和手势
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            webViewClient = PayWebViewClient()
            // Both cookies are scoped to the host of BASE_HTTP_URL with path "/", and both carry
            // the same account token, so the page is requested as the signed-in user. They are set
            // before loadUrl so that the first request already sends them.
            var usCookie = Cookie
                    .Builder()
                    .domain(HttpUrl.parse(NetworkAPIs.BASE_HTTP_URL)!!.host())
                    .path("/")
                    .name("USS")
                    .value(PassAccount.instance.token)
                    .build()

            setCookie(this@ShunshoufuPayActivity, NetworkAPIs.BASE_HTTP_URL, usCookie.toString())
            usCookie = Cookie
                    .Builder()
                    .domain(HttpUrl.parse(NetworkAPIs.BASE_HTTP_URL)!!.host())
                    .path("/")
                    .name("STOKEN")
                    .value(PassAccount.instance.token)
                    .build()
            setCookie(this@ShunshoufuPayActivity, NetworkAPIs.BASE_HTTP_URL, usCookie.toString())

            loadUrl(this@ShunshoufuPayActivity.url)
        }
    }

    /**
     * Makes sure the sync manager exists, turns cookies on, stores the cookie string for baseUrl
     * and then syncs, so the cookie is in place before the page loads.
     */
    private fun setCookie(context: Context, baseUrl: String?, cookie: String) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(baseUrl, cookie)
        CookieSyncManager.getInstance().sync()
    }

    /**
     * Any result with this request code is reported as a successful payment, whatever resultCode
     * holds. FROM_PUBLISH_ORDER opens the order result screen with payOrderId, and the two wallet
     * origins open the wallet result screen with payRequestId. Other request codes go to the base
     * class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            when (payFrom) {
                FROM_PUBLISH_ORDER -> PublishOrderPayResultActivity.startPayResult(this, true, processId, payOrderId)
                FROM_WALLET_CHARGE, FROM_WALLET_CHARGE_ORDER -> WalletChargePayResultActivity.start(this, true, processId, payRequestId, payFrom)
            }
            // Notifies the cashier library with its current bill id, then closes this screen.
            SFCashierCore.notifyPaySuccess(this, SFCashierCore.billID)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Each handled prefix returns true, so the WebView never loads that URL itself; only URLs that
     * match no prefix fall through to the default handling.
     */
    private inner class PayWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("overrideUrlLoading", url)
            // A WeChat pay link is opened by an external app. isWxPay is set first, so later
            // sfpayResult links are skipped and onActivityResult reports the outcome. If no app
            // can open the link, startActivityForResult throws, a toast is shown and the screen
            // closes.
            return if (url.startsWith("weixin://wap/pay?")) {
                try {
                    isWxPay = true
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivityForResult(intent, this@ShunshoufuPayActivity.requestCode)
                } catch (e: Exception) {
                    showCenterToast("您的手机没有安装微信，请您安装后再使用微信支付")
                    finish()
                }
                true
            } else if (url.startsWith("sficmc://websdk?action=sfpaySuccess")) {
                when (payFrom) {
                    FROM_PUBLISH_ORDER -> {
                        PublishOrderPayResultActivity.startPayResult(this@ShunshoufuPayActivity, true, processId, payOrderId)
                    }
                    FROM_WALLET_CHARGE, FROM_WALLET_CHARGE_ORDER -> {
                        WalletChargePayResultActivity.start(
                                this@ShunshoufuPayActivity,
                                true,
                                processId,
                                payRequestId,
                                payFrom
                        )
                    }
                }
                SFCashierCore.notifyPaySuccess(this@ShunshoufuPayActivity, SFCashierCore.billID)
                finish()
                true
            } else if (url.startsWith("sficmc://websdk?action=sfpayInterrupt")) {
                when (payFrom) {
                    FROM_PUBLISH_ORDER -> {
                        PublishOrderPayResultActivity.startPayResult(this@ShunshoufuPayActivity, false, processId, payOrderId)
                    }
                    FROM_WALLET_CHARGE, FROM_WALLET_CHARGE_ORDER -> {
                        WalletChargePayResultActivity.start(
                                this@ShunshoufuPayActivity,
                                false,
                                processId,
                                payRequestId,
                                payFrom
                        )
                    }
                }
                finish()
                true
            } else if (url.startsWith("sficmc://websdk/sfpayResult")) {
                if (isWxPay) {
                    Log.e("overrideUrlLoading ", "ShunshoufuPayActivity isWxPay ignore $url")
                    return true
                }
                // Only operationType "1" counts as success. Any other value, or a missing
                // parameter (getQueryParameter returns null), is a failure: for example,
                // operationType=2 opens the screen with false and skips notifyPaySuccess.
                if (Uri.parse(url).getQueryParameter("operationType") == "1") {
                    when (payFrom) {
                        FROM_PUBLISH_ORDER -> {
                            PublishOrderPayResultActivity.startPayResult(this@ShunshoufuPayActivity, true, processId, payOrderId)
                        }
                        FROM_WALLET_CHARGE, FROM_WALLET_CHARGE_ORDER -> {
                            WalletChargePayResultActivity.start(
                                    this@ShunshoufuPayActivity,
                                    true,
                                    processId,
                                    payRequestId,
                                    payFrom
                            )
                        }
                    }

                    SFCashierCore.notifyPaySuccess(this@ShunshoufuPayActivity, SFCashierCore.billID)
                } else {
                    when (payFrom) {
                        FROM_PUBLISH_ORDER -> {
                            PublishOrderPayResultActivity.startPayResult(this@ShunshoufuPayActivity, false, processId, payOrderId)
                        }
                        FROM_WALLET_CHARGE, FROM_WALLET_CHARGE_ORDER -> {
                            WalletChargePayResultActivity.start(
                                    this@ShunshoufuPayActivity,
                                    false,
                                    processId,
                                    payRequestId,
                                    payFrom
                            )
                        }
                    }
                }
                finish()
                true
            } else if (url.startsWith("mbcclose://")) {
                finish()
                true
            } else if (url.startsWith("https://www.payment-portal.example/")) {
                finish()
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        /**
         * Overridden with an empty body, so nothing runs when a page starts loading.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        }
    }

    /**
     * Looks a view up by id once and keeps it in viewCache, which is created on the first call;
     * later calls with the same id return the stored view.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    private var viewCache: HashMap<Int, View>? = null


    companion object {
        /**
         * Shared static state: launch writes these values before starting the activity, and the
         * result branches read them. A later launch therefore overwrites the values that any open
         * instance would report.
         */
        var processId = ""
        var payOrderId = ""
        var payRequestId: Int = 0
        /**
         * payRequestId defaults to 0 when the caller does not pass one; the other ids are stored
         * as given before the intent is built.
         */
        fun launch(context: Context, url: String, payOrderId: String, from: PayFrom,  processID: String, payRequestId: Int = 0) {
            this.processId = processID
            this.payOrderId = payOrderId
            this.payRequestId = payRequestId
            Intent(context, ShunshoufuPayActivity::class.java).apply {
                putExtra("url", url)
                putExtra("from", from)
                context.startActivity(this)
            }
        }
    }
}

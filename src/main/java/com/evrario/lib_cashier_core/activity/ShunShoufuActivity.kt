/*
 * Hosts a full-screen WebView that runs an H5 cashier page and turns the page's navigations into a
 * CashierResult. start() stores the bill ID, pay parameters, tag and callback in companion fields
 * before launching, and onCreate reads them back, so start() must run first. SFWebViewClient hands
 * WeChat pay links to an external app. SDK-scheme and close URLs report success or cancel through
 * SFCashierCore.delegate and finish the activity. After the WeChat app returns, onActivityResult
 * asks SFCashierCore for the bill's status and reports that instead.
 */
package com.evrario.lib_cashier_core.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.core.showCenterToast
import com.evrario.lib_cashier_core.model.CashierPayParamsModel


class ShunShoufuActivity : AppCompatActivity() {

    companion object {
        var tag: Any? = null
        /**
         * Fields are assigned before startActivity so onCreate can read them. They hold one
         * pending payment at a time, so a second call overwrites the values the first activity
         * will report with.
         */
        fun start(context: Context, preBillID: String, params: CashierPayParamsModel, tag: Any?, delegate: (CashierResult) -> Unit) {
            ShunShoufuActivity.billID = preBillID
            ShunShoufuActivity.params = params
            ShunShoufuActivity.tag = tag
            ShunShoufuActivity.delegate = delegate
            val intent = Intent(context, ShunShoufuActivity::class.java)
            context.startActivity(intent)
        }

        lateinit var billID: String
        lateinit var params: CashierPayParamsModel

        lateinit var delegate: ((CashierResult) -> Unit)

        /**
         * Only billID and params are checked, since onCreate reads just these. Reading an unset
         * lateinit would throw UninitializedPropertyAccessException.
         */
        private fun hasState() = ::billID.isInitialized && ::params.isInitialized
    }

    /**
     * Request code matched in onActivityResult to tell the WeChat return apart from other results.
     */
    private val CODE_WX_PAY: Int = 0X100

    private var mUrl: String = ""
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the companion values, for example when the activity is created in a process
        // where start() never ran, it closes instead of loading.
        if (!hasState()) {
            finish()
            return
        }

        // h5_url must be set; a null value throws here.
        mUrl = ShunShoufuActivity.params.h5_url!!

        WebView(this).let {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setContentView(it)
            it.settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
                builtInZoomControls = false
                setSupportZoom(false)
                displayZoomControls = false
                // A wide viewport with overview mode scales the page to the screen width, and zoom
                // is turned off.
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            it.webViewClient = SFWebViewClient()
            it.loadUrl(mUrl)
        }

    }
    /**
     * Set once a WeChat pay link is handed off. From then on, sfpayResult redirects are ignored
     * and the outcome comes from onActivityResult.
     */
    private var isWxPay = false
    inner class SFWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

        }

        /**
         * Returning true stops the WebView from loading the URL itself. Each matched case returns
         * true and either finishes or hands off; other URLs get the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("overrideUrlLoading", url)
            return when {
                // startActivityForResult throws ActivityNotFoundException when no app handles the
                // scheme, and the catch reports that as a cancel.
                url.contains("weixin://wap/pay?") -> {
                    try {
                        isWxPay = true
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(url)
                        }
                        startActivityForResult(intent, CODE_WX_PAY)
                    } catch (e: Exception) {
                        showCenterToast("您的手机没有安装微信，请您安装后再使用微信支付")
                        SFCashierCore.delegate(CashierResult.ResultCancel(billID, tag))
                        finish()
                    }
                    true
                }
                url.startsWith("${SFCashierCore.scheme}://websdk?action=sfpaySuccess") -> {
                    SFCashierCore.delegate(CashierResult.ResultSuccess(billID, tag))
                    finish()
                    true
                }

                url.startsWith("${SFCashierCore.scheme}://websdk?action=sfpayInterrupt") -> {
                    SFCashierCore.delegate(CashierResult.ResultCancel(billID, tag))
                    finish()
                    true
                }
                url.startsWith("${SFCashierCore.scheme}://websdk/sfpayResult") -> {
                    if(isWxPay){
                        Log.e("overrideUrlLoading ", "CashierShunshoufuPayActivity isWxPay ignore $url")
                        return true
                    }
                    if (Uri.parse(url).getQueryParameter("operationType") == "1") {
                        SFCashierCore.delegate(CashierResult.ResultSuccess(billID, tag))
                    } else {
                        SFCashierCore.delegate(CashierResult.ResultCancel(billID, tag))
                    }
                    finish()
                    true
                }
                url.contains("mbcclose://") -> {

                    SFCashierCore.delegate(CashierResult.ResultCancel(billID, tag))
                    finish()
                    true
                }
                // Reaching this fixed gateway address counts as leaving the payment, so it reports
                // a cancel.
                url.contains("https://www.paygate.example/") -> {
                    SFCashierCore.delegate(CashierResult.ResultCancel(billID, tag))
                    finish()
                    true
                }
                else -> super.shouldOverrideUrlLoading(view, url)
            }
        }

    }

    /**
     * Sets one cookie for url and flushes it through the legacy CookieSyncManager.
     */
    private fun synCookies(context: Context, url: String, cookie: String) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, cookie)
        CookieSyncManager.getInstance().sync()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_WX_PAY) {
            // WeChat's return says nothing of the outcome; the gateway's status for the bill does.
            SFCashierCore.queryPayResult(this, SFCashierCore.billID, SFCashierCore.preBillID) {
                // SUCCESS and FAIL are reported. Any other status only shows a toast, and because
                // the activity finishes in every case, no result reaches the delegate then.
                when (it.status) {
                    "SUCCESS" -> SFCashierCore.delegate(CashierResult.ResultSuccess(billID, tag))
                    "FAIL" -> SFCashierCore.delegate(CashierResult.ResultFail(billID, tag))
                    else -> showCenterToast("支付中...")
                }
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

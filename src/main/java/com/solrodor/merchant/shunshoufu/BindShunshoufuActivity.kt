/*
 * Hosts a full-screen WebView that loads the URL passed in the launching intent, after seeding the
 * web cookie store with the passport token under two cookie names for the API host. The page
 * reports its outcome by navigating to custom-scheme URLs, which the inner client intercepts. A
 * success URL opens the main map screen, while an interrupt URL shows a failure toast, notifies
 * the passport manager and closes. The side drawer keeps only the settings entry, and the back key
 * is consumed unless pressed twice within two seconds of server time.
 */
package com.solrodor.merchant.shunshoufu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout

import com.solrodor.commonui.toast.ToastManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.settings.SettingsActivity
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.miravio.pass.ui.PassAccount
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import okhttp3.Cookie
import okhttp3.HttpUrl

@SuppressLint("SetJavaScriptEnabled")
class BindShunshoufuActivity : BaseActivity() {
    companion object

    /**
     * Server-time millis of the previous unconfirmed back press; starting at 0 means the first
     * press is measured against zero.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Holds the "url" extra that the WebView loads.
     */
    private var currentUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_shunshoufu)

        setupMenu()
        // Built in code and added to the container below rather than inflated, with zoom disabled
        // and the page fitted to the viewport.
        val webView = WebView(this).apply {
            this.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            settings.apply {
                javaScriptEnabled = true // 支持js
                allowFileAccess = true //设置可以访问文件
                setBuiltInZoomControls(false) //关闭内置缩放
                setSupportZoom(false)
                displayZoomControls = false //隐藏原生的缩放控件
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            webViewClient = ShunshoufuWebViewClient()
        }
        findViewById<LinearLayout>(R.id.ll_bind_shoushoufu).addView(webView)
        // Cookies must be stored before the loadUrl call so the first request already carries
        // them. USS and STOKEN get the same token value, scoped to the host of BASE_HTTP_URL with
        // path "/". The !! throws if that URL cannot be parsed.
        setWebCookie(
            this,
            NetworkAPIs.BASE_HTTP_URL,
            Cookie.Builder()
                .domain(HttpUrl.parse(NetworkAPIs.BASE_HTTP_URL)!!.host())
                .path("/")
                .name("USS")
                .value(PassAccount.instance.token).build().toString()
        )
        setWebCookie(
            this,
            NetworkAPIs.BASE_HTTP_URL,
            Cookie.Builder()
                .domain(HttpUrl.parse(NetworkAPIs.BASE_HTTP_URL)!!.host())
                .path("/")
                .name("STOKEN")
                .value(PassAccount.instance.token).build().toString()
        )
        // The launching intent must carry a "url" extra; a null value fails the assignment to this
        // non-null property.
        currentUrl = intent.getStringExtra("url")
        webView.loadUrl(currentUrl)
    }

    /**
     * Shows the account name, hides the publish and order entries, and wires the icon to open the
     * drawer. Settings opens SettingsActivity and closes the drawer 500 ms later, behind the new
     * screen.
     */
    private fun setupMenu() {
        findViewById<TextView>(R.id.tv_menu_name).text =
            CacheManager.getAccountInfoModel().account_name_ui
        findViewById<RelativeLayout>(R.id.rl_menu_publish).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_menu_order).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_icon_menu).setOnClickListener {
            findViewById<DrawerLayout>(R.id.dl_bind_shunshoufu).openDrawer(Gravity.LEFT)
        }
        findViewById<RelativeLayout>(R.id.rl_menu_settting).setOnClickListener {
            openActivity(SettingsActivity::class.java)
            getHandler().postDelayed({
                findViewById<DrawerLayout>(R.id.dl_bind_shunshoufu).closeDrawer(Gravity.LEFT)
            }, 500)
        }
    }

    private fun setWebCookie(con: Context, urlString: String, cookieString: String) {
        // The sync manager instance must exist before the sync call at the end, which flushes the
        // stored cookie.
        CookieSyncManager.createInstance(con)
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setCookie(urlString, cookieString)
        }
        CookieSyncManager.getInstance().sync()
    }

    /**
     * Double-press exit: presses at 10000 and 11500 differ by 1500 < 2000, so the activity
     * finishes. Presses at 10000 and 12500 differ by 2500, so the toast shows again and the timer
     * restarts. Returning true stops the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses server time from ServerTimeHelper rather than the device clock.
            val currentTimeMillis: Long = ServerTimeHelper.instance.getServerTime()
            if (currentTimeMillis - lastBackPressTime < 2000) {
                finish()
            } else {
                Toast.makeText(this, "再点一次退出应用", Toast.LENGTH_SHORT).show()
                lastBackPressTime = ServerTimeHelper.instance.getServerTime()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Inner class so it can call the activity's finish and startActivity.
     */
    inner class ShunshoufuWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Matches the whole URL exactly, so any variant with extra parameters falls to the
            // else branch and loads normally.
            when (url) {
                "sficmc://websdk?action=sfpayInterrupt" -> {
                    ToastManager.getInstance().show("顺手付绑定失败，请重试")
                    PassportManager.onBindFailed()
                    finish()
                    return true
                }
                "sficmc://websdk?action=sfpaySuccess" -> {
                    val intent = Intent(this@BindShunshoufuActivity, MainPageMapActivity::class.java)
                    startActivity(intent)
                    finish()
                    return true
                }
                else -> {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }
}

package com.solrodor.merchant.hybrid

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.webkit.CookieManager
import android.widget.TextView
import com.evrario.lib_android_websdk.utils.getCookies
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.network.TestBackend
import okhttp3.HttpUrl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The web screens against the backend stand-in's pages: the plain web screen shows a help page with
 * its title and dials a tel: link; the JS-bridge screen answers a request the page sends.
 * WebView runs no script here, so the test follows a link or sends a bridge call the way the page's
 * WebView hands them to the app (its WebViewClient).
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun systemWebView(view: com.tencent.smtt.sdk.WebView) = view.view as android.webkit.WebView

    @Test
    fun aHelpPageOpensWithItsTitleAndItsTelLinkDialsTheNumber() {
        val page = TestBackend.server.url() + "/static/h5/help.html"
        assertTrue(URL(page).readText().contains("<title>帮助中心</title>"))

        WebViewActivity.start(app, "帮助中心", page)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()

        assertEquals("帮助中心", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        val web = systemWebView(screen.findViewById(R.id.web_view))
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // The page's "tel:" link.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:4008111111")
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:4008111111"), dial.data)
    }

    /** Opens the page in the bridge screen the way an entry screen does; returns its WebView. */
    private fun openHybrid(page: String): android.webkit.WebView {
        val entry = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MerchantHybridActivity.start(entry, page)
        val screen = Robolectric.buildActivity(MerchantHybridActivity::class.java, shadowOf(entry).nextStartedActivity)
            .setup().get()
        val fragment = screen.supportFragmentManager.findFragmentByTag("webFragment") as MerchantWebFragment
        val web = systemWebView(fragment.webView)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        return web
    }

    private fun bridgeCall(callback: String, url: String) =
        "sficmc://websdk?action=sendRequest&callback=$callback&params=" + Uri.encode(JSONObject()
            .put("url", url)
            .put("contentType", "application/x-www-form-urlencoded")
            .put("httpBody", "page=1").toString())

    /** The notify call the app sent back to the page: (callback, decoded data). */
    private fun answer(web: android.webkit.WebView): Pair<String, JSONObject> {
        TestBackend.awaitMain { shadowOf(web).lastLoadedUrl?.startsWith("javascript:window.SFAppBridge.notify(") == true }
        val url = shadowOf(web).lastLoadedUrl
        val callback = url.substringAfter("notify(\"").substringBefore("\"")
        val encoded = url.substringAfter(",'").substringBefore("')")
        return callback to JSONObject(String(Base64.decode(encoded, Base64.NO_WRAP)))
    }

    @Test
    fun aBridgeRequestThatCannotReachTheServerIsAnsweredAsFailed() {
        val web = openHybrid(TestBackend.server.url() + "/static/h5/help.html")
        val faq = TestBackend.server.url() + "/h5/help/faq"
        val (callback, notify) = TestBackend.down {
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, bridgeCall("onFaq", faq))
            answer(web)
        }
        assertEquals("onFaq", callback)
        assertEquals(0, notify.getInt("status"))
        assertEquals(0, notify.getJSONObject("result").getInt("success"))
    }

    @Test
    fun theBridgeAnswersARequestFromThePage() {
        val web = openHybrid(TestBackend.server.url() + "/static/h5/help.html")

        // What the bridge script sends for SFAppBridge.sendRequest(...).
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, bridgeCall("onFaq", TestBackend.server.url() + "/h5/help/faq")))

        val (callback, notify) = answer(web)
        assertEquals("onFaq", callback)
        assertEquals(1, notify.getInt("status"))
        val result = notify.getJSONObject("result")
        assertEquals(200, result.getInt("statusCode"))
        val body = JSONObject(result.getString("responseBody"))
        assertEquals("如何发单", body.getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("question"))
        assertEquals("page=1", TestBackend.server.last("/h5/help/faq").form.entries.joinToString("&") { it.key + "=" + it.value })
    }

    @Test
    fun theBridgeAnswersAPlainGetWithoutBodyOrContentType() {
        val web = openHybrid(TestBackend.server.url() + "/static/h5/help.html")
        val get = "sficmc://websdk?action=sendRequest&callback=onFaq&params=" +
            Uri.encode(JSONObject().put("url", TestBackend.server.url() + "/h5/help/faq").toString())
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, get))

        val (callback, notify) = answer(web)
        assertEquals("onFaq", callback)
        assertEquals(1, notify.getInt("status"))
        assertEquals(200, notify.getJSONObject("result").getInt("statusCode"))
    }

    @Test
    fun aWebCookieIsReadBackWithItsWholeValue() {
        CookieManager.getInstance().setCookie("https://example.com", "token=dG9rZW4=")
        assertEquals("dG9rZW4=", getCookies(HttpUrl.get("https://example.com/")).single().value())
        CookieManager.getInstance().setCookie("https://example.com", "visited")
        assertEquals(listOf("token"), getCookies(HttpUrl.get("https://example.com/")).map { it.name() })
    }
}

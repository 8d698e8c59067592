package com.solrodor.merchant.knightmanage

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import backend.MessageEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.hybrid.MerchantWebFragment
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.usercenter.UserCenterNewActivity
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
 * The rider pages: a shop's Me page opens the rider manager page; a native link on it opens the
 * schedule page (the stand-in's), which loads it again per day tab. WebView runs no script here, so
 * the link is handed over the way the page's WebView does (its WebViewClient).
 */
@RunWith(RobolectricTestRunner::class)
class KnightPagesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun started(type: Class<*>): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${type.simpleName} not started")
            if (intent.component?.className == type.name) return intent
        }
    }

    private fun web(screen: androidx.fragment.app.FragmentActivity) =
        (screen.supportFragmentManager.findFragmentByTag("webFragment") as MerchantWebFragment).webView.view as android.webkit.WebView

    @Test
    fun theMePageOpensTheRiderManagerWhoseLinkOpensTheScheduleByDay() {
        val account = TestBackend.server.state.account
        account["is_cuser"] = false
        account["is_shop"] = true
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
        me.findViewById<View>(R.id.my_shift_info_view).performClick()
        val manager = Robolectric.buildActivity(KnightManageWebActivity::class.java, started(KnightManageWebActivity::class.java)).setup().get()
        val managerWeb = web(manager)
        assertEquals(NetworkAPIs.KNIGHT_MANAGE_URL, shadowOf(managerWeb).lastLoadedUrl)

        // The schedule link, its url encoded as the schedule screen decodes it.
        val page = TestBackend.server.url() + MessageEndpoints.SCHEDULE_PAGE
        assertTrue(URL(page).readText().contains("<title>骑士排班</title>"))
        assertTrue(shadowOf(managerWeb).webViewClient.shouldOverrideUrlLoading(managerWeb,
            "sficmc://native/knightmanage.KnightScheduWebActivity?url=" + Uri.encode(Uri.encode(page))))
        val schedule = Robolectric.buildActivity(KnightScheduWebActivity::class.java, started(KnightScheduWebActivity::class.java)).setup().get()
        val scheduleWeb = web(schedule)
        assertEquals(page, shadowOf(scheduleWeb).lastLoadedUrl)

        // Tomorrow's tab: the page for tomorrow's date (yyyyMMdd, ending in the tab's MM.dd).
        schedule.findViewById<View>(R.id.timeTomorrowLl).performClick()
        val tomorrow = schedule.findViewById<TextView>(R.id.timeTomorrowValueTv).text.toString()
        assertTrue(tomorrow.matches(Regex("\\d\\d\\.\\d\\d")))
        assertTrue(shadowOf(scheduleWeb).lastLoadedUrl.matches(Regex(Regex.escape("$page?dateid=") + "\\d{4}" + tomorrow.replace(".", ""))))
        assertEquals(View.VISIBLE, schedule.findViewById<View>(R.id.timeTomorrowLine).visibility)
        assertEquals(View.GONE, schedule.findViewById<View>(R.id.timeTodayLine).visibility)
    }
}

package com.solrodor.merchant.usercenter

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.AccountMoreEndpoints
import com.google.gson.Gson
import com.solrodor.commonui.pager.BaseTabViewPager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.invoice.InvoiceMainActivity
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.message.MessageCenterMainActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.settings.RiderBlockListActivity
import com.solrodor.merchant.settings.SettingsActivity
import com.solrodor.merchant.settings.VoiceAlertActivity
import com.solrodor.merchant.usercenter.summary.BusinessSummaryActivity
import com.solrodor.merchant.wallet.WalletInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "Me" page as the home page opens it, its entries, and the business summary it opens. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The stand-in's account as a customer or as a shop, cached as after login. */
    private fun signIn(customer: Boolean) {
        val account = TestBackend.server.state.account
        account["is_cuser"] = customer
        account["is_shop"] = !customer
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
    }

    /** The next activity the app started, skipping others (e.g. home pop-ups). */
    private fun started(type: Class<*>): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${type.simpleName} not started")
            if (intent.component?.className == type.name) return intent
        }
    }

    private fun openMePage(): UserCenterNewActivity {
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java,
            Intent(app, UserCenterNewActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return me
    }

    @Test
    fun theHomePageOpensTheMePageWithTheAccountItsOrderCountsAndTheUnreadCount() {
        signIn(customer = true)
        AccountMoreEndpoints.UNREAD.clear()
        AccountMoreEndpoints.UNREAD[1] = 2
        AccountMoreEndpoints.UNREAD[2] = 1
        AccountMoreEndpoints.ORDER_COUNTS["wait_pay"] = 1
        AccountMoreEndpoints.ORDER_COUNTS["wait_pick_up"] = 3
        AccountMoreEndpoints.ORDER_COUNTS["order_done"] = 0
        shadowOf(app).clearNextStartedActivities()

        val home = Robolectric.buildActivity(MainPageMapActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.ivHeadPhoto).performClick()
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java, started(UserCenterNewActivity::class.java)).setup().get()

        val unread = me.findViewById<TextView>(R.id.message_num)
        TestBackend.awaitMain { unread.text.toString() == "3" }
        assertEquals(View.VISIBLE, unread.visibility)
        val toPay = me.findViewById<TextView>(R.id.order_pay_num)
        val toPickUp = me.findViewById<TextView>(R.id.order_pick_up_num)
        TestBackend.awaitMain { toPickUp.text.toString() == "3" }
        assertEquals("1", toPay.text.toString())
        assertEquals(View.GONE, me.findViewById<View>(R.id.order_end_num).visibility)
        assertEquals("示例商户", me.findViewById<TextView>(R.id.tv_user_center_phone).text.toString())
        assertEquals("个人中心", me.findViewById<TextView>(R.id.tv_user_center_title).text.toString())
    }

    @Test
    fun eachEntryOfTheMePageOpensItsScreen() {
        signIn(customer = false)
        val me = openMePage()
        // The bill entry gets its tap when the account has loaded (RequestAccountInfoCallback).
        TestBackend.awaitMain { me.findViewById<View>(R.id.my_bill_view).hasOnClickListeners() }
        shadowOf(app).clearNextStartedActivities()
        val entries = listOf(
            R.id.layout_user_center_settings to SettingsActivity::class.java,
            R.id.layout_user_center_message to MessageCenterMainActivity::class.java,
            R.id.my_wallet_view to WalletInfoActivity::class.java,
            R.id.my_bill_view to InvoiceMainActivity::class.java,
            R.id.my_business_view to BusinessSummaryActivity::class.java,
            R.id.my_language_view to VoiceAlertActivity::class.java,
            R.id.my_voice_reminder_view to RiderBlockListActivity::class.java
        )
        for ((id, screen) in entries) {
            me.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(screen.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun theBusinessSummaryShowsTheStandInsFiguresForAPeriod() {
        signIn(customer = false)
        val me = openMePage()
        shadowOf(app).clearNextStartedActivities()
        me.findViewById<View>(R.id.my_business_view).performClick()
        val summary = Robolectric.buildActivity(BusinessSummaryActivity::class.java, started(BusinessSummaryActivity::class.java)).setup().get()
        val pager = summary.findViewById<BaseTabViewPager>(R.id.viewPager)
        val weekTitle = app.getString(R.string.current_week)
        fun weekPage(): View? = (0 until pager.getViewPager().childCount).map { pager.getViewPager().getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvSummaryTitle)?.text?.startsWith(weekTitle) == true }
        TestBackend.awaitMain { weekPage()?.findViewById<TextView>(R.id.tvCreateOrder)?.text?.toString() == "58" }

        // The week's tab, with its period, selects the week's page.
        val weekTab = pager.getmPagerTabs().getTab(1)!!
        assertEquals(weekTitle, weekTab.getmTextView().text.toString())
        assertEquals("(12.14-12.18)", weekTab.getmExTextView().text.toString())
        weekTab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.getViewPager().currentItem)
        assertEquals("1180.00", weekPage()!!.findViewById<TextView>(R.id.tvRealPay).text.toString())
    }

    @Test
    fun theUnreadBadgeHidesWhenNothingIsUnread() {
        signIn(customer = false)
        AccountMoreEndpoints.UNREAD.clear()
        AccountMoreEndpoints.UNREAD[1] = 0
        val me = openMePage()
        TestBackend.awaitMain { TestBackend.server.last("/na/msgcenter/unreadcount") != null && me.findViewById<TextView>(R.id.message_num).text.toString() == "0" }
        assertEquals(View.GONE, me.findViewById<View>(R.id.message_num).visibility)
    }
}

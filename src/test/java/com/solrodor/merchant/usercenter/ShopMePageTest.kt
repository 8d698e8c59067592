package com.solrodor.merchant.usercenter

import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.miravio.pass.core.PassAccountStore
import com.solrodor.merchant.ProductType.ProductOpenActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.passport.SFLoginActivity
import com.solrodor.merchant.upgrade.info.CEShopInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import passport.PassportServer

/** A shop's way to its "Me" page from the home, the KA header's product page, and a city-errand account's header. */
@RunWith(RobolectricTestRunner::class)
class ShopMePageTest {

    private val app = RuntimeEnvironment.getApplication()
    private val account = TestBackend.server.state.account
    private val accountBefore = HashMap(account)

    @After
    fun restoreAccount() {
        account.clear()
        account.putAll(accountBefore)
    }

    @Before
    fun setUp() {
        account["is_cuser"] = false
        account["is_shop"] = true
        account["role_type"] = 1
        account["logistic_type"] = "2"
        shadowOf(app).clearNextStartedActivities()
    }

    private fun cacheAccount() =
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))

    private fun <T : Activity> next(type: Class<T>): T {
        var intent: Intent? = null
        TestBackend.awaitMain { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun openMePage() = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun theShopLogsInAndThePersonButtonOfTheHomeOpensItsMePage() {
        val passport = PassportServer(account = "13800000000", password = "right-pass").start()
        WoodpeckerConfig.config.put("passUrl", passport.baseUrl)
        try {
            PassAccountStore.setStoken("")
            CacheManager.setHasAgreePrivacyProtocol(true)
            val login = Robolectric.buildActivity(SFLoginActivity::class.java).setup().get()
            login.findViewById<EditText>(com.miravio.pass.ui.R.id.lib_pass_et_account).setText("13800000000")
            login.findViewById<EditText>(com.miravio.pass.ui.R.id.lib_pass_et_password).setText("right-pass")
            login.findViewById<TextView>(com.miravio.pass.ui.R.id.lib_pass_btn_login).performClick()
            val home = next(MainPageMapActivity::class.java)

            val person = home.findViewById<View>(R.id.iv_mainpage_person)
            assertEquals(View.VISIBLE, person.visibility)
            person.performClick()
            val me = next(UserCenterNewActivity::class.java)
            assertEquals("商户中心", me.findViewById<TextView>(R.id.tv_user_center_title).text.toString())
            assertEquals("示例商户", me.findViewById<TextView>(R.id.tv_user_center_phone).text.toString())
            assertEquals("我的钱包", me.findViewById<TextView>(R.id.tv_my_wallet).text.toString())
            for (entry in listOf(R.id.my_bill_view, R.id.my_business_view, R.id.order_view, R.id.layout_user_center_settings)) {
                assertEquals(View.VISIBLE, me.findViewById<View>(entry).visibility)
            }
        } finally {
            passport.stop()
        }
    }

    @Test
    fun theLevelCardShowsFractionalPointsWhereTheLocaleWritesAComma() {
        val locale = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            val card = com.solrodor.merchant.usercenter.view.ShopLevelView(app)
            card.setData(AccountInfoModel.LevelInfo(level = 1, next_level = 2, points = "12.5", next_level_points = "100"))
            assertEquals("12,5", card.findViewById<TextView>(R.id.tvCurrentPoints).text.toString())
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun theKAHeaderOpensTheProductPageWithTheCitysProductsAndTheOneInUse() {
        // the page's first load (kept in its companion, which an earlier test in this JVM may have cleared)
        ProductOpenActivity.setInitialLoad(true)
        cacheAccount()
        val me = openMePage()
        TestBackend.freeClickGuard()
        me.findViewById<View>(R.id.layout_user_center_phone_head).performClick()
        val page = next(ProductOpenActivity::class.java)

        val names = page.findViewById<ViewGroup>(R.id.productNameLl)
        TestBackend.awaitMain { names.childCount == 3 }
        val tabs = (0 until names.childCount).map { names.getChildAt(it) }
        assertEquals(listOf("经济", "时效", "品牌"), tabs.map { it.findViewById<TextView>(R.id.tv_product_name).text.toString() })
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), tabs.map { it.findViewById<View>(R.id.tv_product_current).visibility })
        assertEquals("北京市", TestBackend.server.last("/crm/mobile/individual/logisticdetailinfo")!!.param("city_name"))
    }

    @Test
    fun aCityErrandAccountsHeadOpensItsShopInfo() {
        account["role_type"] = 2
        account["is_shop"] = false
        cacheAccount()
        val me = openMePage()
        TestBackend.freeClickGuard()
        me.findViewById<View>(R.id.layout_user_center_phone_head).performClick()
        next(CEShopInfoActivity::class.java)
    }
}

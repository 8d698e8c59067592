package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import backend.RegisterEndpoints
import com.google.gson.Gson
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.individual.IndividualRegPoiActivity
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.clickRowOf
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.customer
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.edits
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.findText
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.c2b.ShopVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2e.CityErrandRegActivity
import com.solrodor.merchant.upgrade.c2e.CityErrandVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2sc.EnterPriseSucActivity
import com.solrodor.merchant.upgrade.info.CEShopInfoActivity
import com.solrodor.merchant.upgrade.info.ShopInfoActivity
import com.solrodor.merchant.upgrade.info.ShopInfoVerifyingActivity
import com.solrodor.merchant.upgrade.info.SubShopVerifyInfoActivity
import com.solrodor.merchant.usercenter.OpenCEShopInfoClick
import com.solrodor.merchant.usercenter.OpenShopInfoClick
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The shop-address picker the registration's basic step opens, against the map-search stand-in:
 * a keyword typed in the located city lists places, the tapped one goes back to the step as its
 * address; a city chosen in the picker's city list scopes the search to that city. A refused
 * application's status page (reached from the user centre's tiles) opens the registration again;
 * the shop and city-errand profile hubs show the current info under review and submit an edit.
 */
@RunWith(RobolectricTestRunner::class)
class ShopAddressPickTest {

    private val app = RuntimeEnvironment.getApplication()

    private val account = TestBackend.server.state.account
    private val accountBefore = HashMap(account)

    @After
    fun restoreAccount() {
        account.clear()
        account.putAll(accountBefore)
    }

    @Before
    fun seed() {
        // As the app's start does once the privacy terms are agreed.
        LocationManager.init(app)
        RegisterEndpoints.reset()
        CacheManager.setAccountInfoModel(customer())
        CacheManager.setHasShowIndividualTip(true)
    }

    private class Pick(val wizard: IndividualRegActivity, val basic: BasicRegisterInfoView,
                       val toPicker: Intent, val picker: IndividualRegPoiActivity)

    /** Opens the wizard, fills the basic step but the address, taps its address row and starts the picker it asks for. */
    private fun openPicker(): Pick {
        val wizard = Robolectric.buildActivity(IndividualRegActivity::class.java).setup().get()
        TestBackend.awaitMain { CacheManager.getEnterpriseConfigModel() != null }
        val basic = wizard.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0) as BasicRegisterInfoView
        TestBackend.awaitMain { edits(basic).first().isEnabled }
        listOf("示例小店", "2号", "李四", "13900000000", "李四", "13900000000", "110101199001011234", "")
            .forEachIndexed { i, text -> edits(basic)[i].setText(text) }
        clickRowOf(basic, "店铺地址")
        val toPicker = shadowOf(wizard).nextStartedActivity
        assertEquals(IndividualRegPoiActivity::class.java.name, toPicker.component!!.className)
        val picker = Robolectric.buildActivity(IndividualRegPoiActivity::class.java, toPicker).setup().get()
        TestBackend.awaitMain { picker.findViewById<TextView>(R.id.tv_mainpage_sug_city).text.isNotEmpty() }
        return Pick(wizard, basic, toPicker, picker)
    }

    /**
     * Types [keyword], taps the first place found, hands the picker's answer to the wizard and goes
     * on to the next step; returns the place the picker answered.
     */
    private fun searchPickAndGoOn(pick: Pick, keyword: String): AddressListItemModel {
        val picker = pick.picker
        picker.findViewById<TextView>(R.id.et_mainpage_sug_input).text = keyword
        val places = picker.supportFragmentManager.findFragmentByTag("2")!!.requireView() as ListView
        TestBackend.awaitMain { places.adapter.count > 0 }
        places.performItemClick(places.getChildAt(0), 0, 0)
        TestBackend.awaitMain { picker.isFinishing }
        val answer = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, answer.resultCode)
        shadowOf(pick.wizard).receiveResult(pick.toPicker, answer.resultCode, answer.resultIntent)
        assertTrue(findText(pick.basic, keyword) != null)

        val next = pick.wizard.findViewById<TextView>(R.id.tv_next)
        assertTrue(next.isEnabled)
        next.performClick()
        val scroll = pick.wizard.findViewById<NestedScrollView>(R.id.scrollView)
        TestBackend.awaitMain { scroll.getChildAt(0) is BusinessRegisterInfoView }
        return Gson().fromJson(answer.resultIntent.getStringExtra(IndividualRegPoiActivity.RESULT_ADDR_ITEM_KEY),
            AddressListItemModel::class.java)
    }

    @Test
    fun aPlaceSearchedInTheLocatedCityBecomesTheShopAddress() {
        val pick = openPicker()
        val city = pick.picker.findViewById<TextView>(R.id.tv_mainpage_sug_city).text.toString()
        val place = searchPickAndGoOn(pick, "望京SOHO")

        assertEquals("望京SOHO", place.address)
        assertEquals(city, place.city_name)
        assertTrue(!place.provinceName.isNullOrEmpty() && !place.districtName.isNullOrEmpty())
        // The step sends the picked place when it asks which products serve the shop.
        val asked = TestBackend.server.last("/crm/mobile/individual/getavailablelogistic")
        assertEquals(city, asked.param("city_name"))
        assertEquals(place.latitude.toString(), asked.param("latitude"))
        assertEquals(place.longitude.toString(), asked.param("longitude"))
    }

    @Test
    fun aCityChosenInThePickerScopesTheSearch() {
        val pick = openPicker()
        pick.picker.findViewById<View>(R.id.ll_mainpage_sug_city).performClick()
        val cities = pick.picker.supportFragmentManager.findFragmentByTag("1")!!.requireView()
            .findViewById<ListView>(R.id.lv_city_list)
        TestBackend.awaitMain { cities.adapter.count > 0 }
        val shanghai = (0 until cities.adapter.count).first { cities.adapter.getItem(it) == "上海市" }
        cities.performItemClick(null, shanghai, 0)
        assertEquals("上海市", pick.picker.findViewById<TextView>(R.id.tv_mainpage_sug_city).text.toString())

        val place = searchPickAndGoOn(pick, "南京路")
        assertEquals("上海市", place.city_name)
        assertEquals("上海市", place.provinceName)
        assertEquals("上海市", TestBackend.server.last("/crm/mobile/individual/getavailablelogistic").param("city_name"))
    }

    /** The user centre's tile [title] for an account whose [kind] application ("c" or "ce") was refused. */
    private fun refusedStatusPageFromTile(kind: String, title: String): android.app.Activity {
        account["is_cuser"] = true
        account["is_can_self_reg"] = 1
        account["show_upgrade_city_errand"] = "1"
        account["self_reg_info"] = mapOf("verify_type" to if (kind == "ce") 2 else 1, "verify_status" to 3)
        RegisterEndpoints.REGISTRATIONS[kind]!!["verify_info"] = mapOf("verify_status" to 3,
            "verify_status_name" to "审核未通过", "verify_refuse_reason" to "门头照片不清晰")
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup().get()
        val tiles = me.findViewById<View>(R.id.other_service_view)
        TestBackend.awaitMain { CacheManager.getAccountInfoModel().self_reg_info?.verify_status == 3 && findText(tiles, title) != null }
        shadowOf(app).clearNextStartedActivities()
        clickRowOf(tiles, title)
        val toStatus = shadowOf(app).nextStartedActivity
        val status = Robolectric.buildActivity(Class.forName(toStatus.component!!.className)
            .asSubclass(android.app.Activity::class.java), toStatus).setup().get()
        TestBackend.awaitMain { status.findViewById<View>(R.id.tv_retry).visibility == View.VISIBLE }
        assertTrue(findText(status.window.decorView, "门头照片不清晰") != null)
        assertEquals(View.GONE, status.findViewById<View>(R.id.sibBasic).visibility)
        return status
    }

    @Test
    fun aRefusedApplicationsStatusPageOpensTheRegistrationAgain() {
        val shop = refusedStatusPageFromTile("c", "开通商户版")
        assertTrue(shop is ShopVerifyInfoActivity)
        TestBackend.freeClickGuard()
        shop.findViewById<View>(R.id.tv_retry).performClick()
        assertEquals(IndividualRegActivity::class.java.name, shadowOf(shop).nextStartedActivity.component!!.className)
        assertTrue(shop.isFinishing)

        val errand = refusedStatusPageFromTile("ce", "服务升级")
        assertTrue(errand is CityErrandVerifyInfoActivity)
        TestBackend.freeClickGuard()
        errand.findViewById<View>(R.id.tv_retry).performClick()
        assertEquals(CityErrandRegActivity::class.java.name, shadowOf(errand).nextStartedActivity.component!!.className)
        assertTrue(errand.isFinishing)
    }

    @Test
    fun aShopUnderReviewShowsItsCurrentInfoReadOnly() {
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
        CacheManager.setAccountInfoModel(AccountInfoModel().apply {
            user_id = "10001"; is_cuser = false; city_name = "北京市"; is_had_been_verified = 1
        })
        RegisterEndpoints.REGISTRATIONS["b"]!!["verify_info"] = mapOf("verify_status" to 1, "verify_status_name" to "审核中")
        val centre = Robolectric.buildActivity(UserCenterNewActivity::class.java).get()
        OpenShopInfoClick(centre).invoke(View(app))
        val shopInfo = Robolectric.buildActivity(ShopInfoActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        TestBackend.awaitMain { shopInfo.findViewById<View>(R.id.tvCurrentInfo).visibility == View.VISIBLE }
        shopInfo.findViewById<View>(R.id.cl_error_tips1).performClick()
        val toCurrent = shadowOf(shopInfo).nextStartedActivity
        assertEquals(ShopInfoVerifyingActivity::class.java.name, toCurrent.component!!.className)

        val current = Robolectric.buildActivity(ShopInfoVerifyingActivity::class.java, toCurrent).setup().get()
        TestBackend.awaitMain { current.registerInfo != null }
        assertEquals("1", TestBackend.server.last("/crm/mobile/individual/getverifyinfoforb").param("data_from"))
        // The logistic row lists the city's products with only the shop's own one enabled, read only.
        TestBackend.freeClickGuard()
        current.findViewById<View>(R.id.sibLogistic).performClick()
        TestBackend.awaitMain { shadowOf(current).peekNextStartedActivity() != null }
        val toSection = shadowOf(current).nextStartedActivity
        assertEquals(SubShopVerifyInfoActivity::class.java.name, toSection.component!!.className)
        assertEquals(3, toSection.getIntExtra("INTENT_MODIFY_INFO_TYPE", 0))
        assertTrue(toSection.getBooleanExtra("INTENT_IS_FROM_VIEW_ONLY", false))
        @Suppress("UNCHECKED_CAST")
        val products = toSection.getSerializableExtra("INTENT_MODIFY_INFO_EX_DATA") as List<LogisticRegisterInfo>
        assertEquals(listOf("1"), products.filter { it.enable }.map { it.logistic_type })
    }

    @Test
    fun aCityErrandProfileEditIsSubmitted() {
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
        CacheManager.setAccountInfoModel(AccountInfoModel().apply {
            user_id = "10001"; is_cuser = false; role_type = 2; city_name = "北京市"; is_had_been_verified = 1
        })
        val errand = RegisterEndpoints.REGISTRATIONS["ce"]!!
        RegisterEndpoints.REGISTRATIONS["b"]!!.forEach { (key, value) -> if (key != "logistic_info") errand[key] = value }
        val centre = Robolectric.buildActivity(UserCenterNewActivity::class.java).get()
        OpenCEShopInfoClick(centre).invoke(View(app))
        val profile = Robolectric.buildActivity(CEShopInfoActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        TestBackend.awaitMain { profile.findViewById<View>(R.id.tv_next).visibility == View.VISIBLE }

        // The basic section (the city-errand form): re-edit, a new shop name, save.
        profile.findViewById<View>(R.id.sibBasic).performClick()
        val toSection = shadowOf(profile).nextStartedActivity
        val section = Robolectric.buildActivity(SubShopVerifyInfoActivity::class.java, toSection).setup().get()
        TestBackend.freeClickGuard()
        section.findViewById<View>(R.id.tv_base_title_right_text).performClick()
        val form = section.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0)
        assertTrue(form is CeBasicRegisterInfoView)
        edits(form)[0].setText("跑腿新店")
        section.findViewById<View>(R.id.btn_next).performClick()
        TestBackend.awaitMain { section.isFinishing }
        shadowOf(profile).receiveResult(toSection, shadowOf(section).resultCode, shadowOf(section).resultIntent)

        TestBackend.freeClickGuard()
        profile.findViewById<View>(R.id.tv_next).performClick()
        TestBackend.awaitMain { profile.isFinishing }
        assertEquals("跑腿新店", (errand["basic_info"] as Map<*, *>)["shop_name"])
        assertEquals(1, ((errand["verify_info"] as Map<*, *>)["verify_status"] as Number).toInt())
    }

    @Test
    fun aCityErrandProfileThatFailsToLoadLetsGoOfItsSpinner() {
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { user_id = "10001"; is_cuser = false; role_type = 2 })
        TestBackend.down {
            Robolectric.buildActivity(CEShopInfoActivity::class.java).setup()
            val spinner = ShadowDialog.getLatestDialog()
            TestBackend.awaitMain { !spinner.isShowing }
        }
    }

    /** No screen opens this page yet (the notes list no caller), so the test starts on it. */
    @Test
    fun theEnterpriseSuccessPageLeadsToChargingOrHome() {
        val page = Robolectric.buildActivity(EnterPriseSucActivity::class.java).setup().get()
        TestBackend.freeClickGuard()
        page.findViewById<View>(R.id.tv_enterprise_suc_pay_money).performClick()
        assertEquals(WalletChargeCardActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.tv_enterprise_suc_back_home).performClick()
        assertEquals(MainPageMapActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}

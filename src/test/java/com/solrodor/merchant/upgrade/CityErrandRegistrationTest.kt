package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import backend.RegisterEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.base.ContainerActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.individual.IndividualRegPoiActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.clickRowOf
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.customer
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.edits
import com.solrodor.merchant.upgrade.c2e.CityErrandRegActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * A city-errand registration against the backend stand-in: the self-registration page (the user
 * centre's "open service") opens it; basic info, licence photo and protocol are given and the
 * submit puts it under review, which the account then shows as a city-errand application.
 */
@RunWith(RobolectricTestRunner::class)
class CityErrandRegistrationTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCityErrandRegistrationIsSubmitted() {
        TestBackend.server
        RegisterEndpoints.reset()
        CacheManager.setAccountInfoModel(customer())
        CacheManager.setHasShowIndividualTip(true)

        val self = Robolectric.buildActivity(ContainerActivity::class.java, Intent(app, ContainerActivity::class.java)
            .putExtra("fragment_class_name", SelfRegPage::class.java.name)).setup().get()
        self.findViewById<View>(R.id.llSelfRegCityErrand).performClick()
        val toReg = shadowOf(self).nextStartedActivity
        assertEquals(CityErrandRegActivity::class.java.name, toReg.component!!.className)

        val reg = Robolectric.buildActivity(CityErrandRegActivity::class.java, toReg).setup().get()
        val scroll = reg.findViewById<NestedScrollView>(R.id.scrollView)
        val next = reg.findViewById<TextView>(R.id.tv_next)
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/user/getconst") != null }
        val basic = scroll.getChildAt(0) as BasicRegisterInfoView
        listOf("跑腿小店", "2号", "王五", "13700000000", "王五", "13700000000", "110101199202021234", "")
            .forEachIndexed { i, text -> edits(basic)[i].setText(text) }
        clickRowOf(basic, "店铺地址")
        val toPicker = shadowOf(reg).nextStartedActivity
        val picked = AddressListItemModel().apply {
            address = "中关村大街2号"; city_name = "北京市"; address_city_name = "北京市"
            latitude = 39.98; longitude = 116.31
        }
        shadowOf(reg).receiveResult(toPicker, Activity.RESULT_OK,
            Intent().putExtra(IndividualRegPoiActivity.RESULT_ADDR_ITEM_KEY, Gson().toJson(picked)))
        next.performClick()
        TestBackend.awaitMain { scroll.getChildAt(0) is BusinessRegisterInfoView }

        clickRowOf(scroll.getChildAt(0), "点击上传")
        val toGallery = shadowOf(reg).nextStartedActivity
        val photo = File(app.cacheDir, "errand.jpg").apply { writeBytes(ByteArray(16) { it.toByte() }) }
        shadowOf(reg).receiveResult(toGallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        TestBackend.awaitMain { next.isEnabled }
        reg.findViewById<View>(R.id.imgProtocolToggle).performClick()
        next.performClick()
        TestBackend.awaitMain { reg.isFinishing }

        val errand = RegisterEndpoints.REGISTRATIONS["ce"]!!
        assertEquals("跑腿小店", (errand["basic_info"] as Map<*, *>)["shop_name"])
        assertEquals("32768", (errand["logistic_info"] as Map<*, *>)["logistic_type"])
        val selfReg = TestBackend.server.state.account["self_reg_info"] as Map<*, *>
        assertEquals(2, (selfReg["verify_type"] as Number).toInt())
        assertEquals(1, (selfReg["verify_status"] as Number).toInt())
    }
}

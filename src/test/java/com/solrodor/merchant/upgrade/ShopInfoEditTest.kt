package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import backend.RegisterEndpoints
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.clickRowOf
import com.solrodor.merchant.upgrade.info.ShopInfoActivity
import com.solrodor.merchant.upgrade.info.SubShopVerifyInfoActivity
import com.solrodor.merchant.usercenter.OpenShopInfoClick
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The shop info page against the backend stand-in: the user centre's head opens it for a
 * verified shop; the business section is edited (a new licence photo) and the page submits it,
 * which puts the shop's info under review again.
 */
@RunWith(RobolectricTestRunner::class)
class ShopInfoEditTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aSectionIsEditedAndSubmitted() {
        TestBackend.server
        RegisterEndpoints.reset()
        CacheManager.setModifyInfoBasic(null)
        CacheManager.setModifyInfoBusiness(null)
        CacheManager.setModifyInfoLogistic(null)
        CacheManager.setAccountInfoModel(AccountInfoModel().apply {
            user_id = "10001"
            is_cuser = false
            city_name = "北京市"
            is_had_been_verified = 1
        })

        val centre = Robolectric.buildActivity(UserCenterNewActivity::class.java).get()
        OpenShopInfoClick(centre).invoke(View(app))
        val toShopInfo = shadowOf(centre).nextStartedActivity
        assertEquals(ShopInfoActivity::class.java.name, toShopInfo.component!!.className)

        val loaded = TestBackend.server.last("/crm/mobile/individual/getverifyinfoforb")
        val shopInfo = Robolectric.buildActivity(ShopInfoActivity::class.java, toShopInfo).setup().get()
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/individual/getverifyinfoforb") !== loaded
                && shopInfo.findViewById<ShopInfoBarView>(R.id.sibLogistic).getSubtitle().text.isNotEmpty() }
        shopInfo.findViewById<View>(R.id.sibBusiness).performClick()
        val toSection = shadowOf(shopInfo).nextStartedActivity
        assertEquals(SubShopVerifyInfoActivity::class.java.name, toSection.component!!.className)

        // The business section: re-edit, a new licence photo from the gallery, save.
        val section = Robolectric.buildActivity(SubShopVerifyInfoActivity::class.java, toSection).setup().get()
        TestBackend.freeClickGuard()
        section.findViewById<View>(R.id.tv_base_title_right_text).performClick()
        val form = section.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0)
        clickRowOf(form, "已上传")
        val toGallery = shadowOf(section).nextStartedActivity
        val photo = File(app.cacheDir, "licence2.jpg").apply { writeBytes(ByteArray(32) { it.toByte() }) }
        shadowOf(section).receiveResult(toGallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The row said 已上传 before the pick too: wait until it no longer shows the upload's progress.
        TestBackend.awaitMain {
            RegisterEndpoints.UPLOADS.isNotEmpty() && section.findViewById<TextView>(R.id.btn_next).isEnabled &&
                ArrayList<View>().also { form.findViewsWithText(it, "上传中", View.FIND_VIEWS_WITH_TEXT) }.isEmpty()
        }
        section.findViewById<View>(R.id.btn_next).performClick()
        TestBackend.awaitMain { section.isFinishing }
        shadowOf(shopInfo).receiveResult(toSection, shadowOf(section).resultCode, shadowOf(section).resultIntent)

        // Submit: the edited section reaches the stand-in with the untouched ones.
        TestBackend.freeClickGuard()
        shopInfo.findViewById<View>(R.id.tvSubmit).performClick()
        TestBackend.awaitMain { shopInfo.isFinishing }
        val shop = RegisterEndpoints.REGISTRATIONS["b"]!!
        assertEquals(RegisterEndpoints.UPLOADS.last(), ((shop["business_info"] as Map<*, *>)["business_license"] as List<*>)[0])
        assertEquals("示例商户", (shop["basic_info"] as Map<*, *>)["shop_name"])
        assertEquals(1, ((shop["verify_info"] as Map<*, *>)["verify_status"] as Number).toInt())
        assertEquals("1", TestBackend.server.last("/crm/mobile/individual/submitverifyinfoforb").param("is_modify"))
    }
}

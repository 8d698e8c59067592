package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import backend.RegisterEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.individual.IndividualRegPoiActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.clickDialogButton
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.clickRowOf
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.customer
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.edits
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.c2b.ShopVerifyInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rules the registration jobs rest on, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegisterRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun seed() {
        TestBackend.server
        RegisterEndpoints.reset()
        CacheManager.setAccountInfoModel(customer())
        CacheManager.setHasShowIndividualTip(true)
    }

    /** Fills the wizard's basic step with [inviter] and [idCard] and taps next. */
    private fun basicStep(inviter: String, idCard: String): IndividualRegActivity {
        val wizard = Robolectric.buildActivity(IndividualRegActivity::class.java).setup().get()
        TestBackend.awaitMain { CacheManager.getEnterpriseConfigModel() != null }
        val basic = wizard.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0) as BasicRegisterInfoView
        // The config may be cached from an earlier test: wait until the wizard has opened the step for input.
        TestBackend.awaitMain { edits(basic).first().isEnabled }
        listOf("示例小店", "2号", "李四", "13900000000", "李四", "13900000000", idCard, inviter)
            .forEachIndexed { i, text -> edits(basic)[i].setText(text) }
        clickRowOf(basic, "店铺地址")
        val picked = AddressListItemModel().apply {
            address = "中关村大街1号"; city_name = "北京市"; address_city_name = "北京市"; latitude = 39.98; longitude = 116.31
        }
        shadowOf(wizard).receiveResult(shadowOf(wizard).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra(IndividualRegPoiActivity.RESULT_ADDR_ITEM_KEY, Gson().toJson(picked)))
        wizard.findViewById<TextView>(R.id.tv_next).performClick()
        return wizard
    }

    @Test
    fun anUnknownInviteCodeKeepsTheWizardOnTheBasicStep() {
        val typesAsked = TestBackend.server.last("/crm/mobile/individual/getavailablelogistic")
        val wizard = basicStep("NOPE", "110101199001011234")
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/individual/checkinvitertoken")?.param("inviter_token") == "NOPE" }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(wizard.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0) is BasicRegisterInfoView)
        assertTrue(TestBackend.server.last("/crm/mobile/individual/getavailablelogistic") === typesAsked)
    }

    @Test
    fun aFailedSavedInfoLoadStillLetsTheBasicStepPass() {
        // No saved registration to answer with: the stand-in fails the saved-info request.
        RegisterEndpoints.REGISTRATIONS.remove("c")
        val wizard = basicStep("", "110101199001011234")
        TestBackend.awaitMain { wizard.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0) is BusinessRegisterInfoView }
    }

    @Test
    fun anIdCardThatDoesNotMatchKeepsTheWizardOnTheBasicStep() {
        val wizard = basicStep("", "11010119900101123A")
        TestBackend.awaitMain { TestBackend.server.last("/user/info/checkIdCardMatch")?.param("idCard") == "11010119900101123A" }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("11010119900101123A", TestBackend.server.last("/user/info/checkIdCardMatch").param("idCard"))
        assertTrue(wizard.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0) is BasicRegisterInfoView)
    }

    @Test
    fun aRefusedWithdrawLeavesTheStatusPageOpen() {
        // Nothing is under review: the stand-in refuses the withdraw.
        val loaded = TestBackend.server.last("/crm/mobile/user/getverifyinfoforc")
        val withdrawn = TestBackend.server.last("/crm/mobile/individual/withdrawapply")
        val status = Robolectric.buildActivity(ShopVerifyInfoActivity::class.java).setup().get()
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/user/getverifyinfoforc") !== loaded }
        TestBackend.freeClickGuard()
        status.findViewById<View>(R.id.tvCancel).performClick()
        clickDialogButton(status, app.getString(R.string.recall))
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/individual/withdrawapply") !== withdrawn }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(status.isFinishing)
        assertEquals(null, shadowOf(status).nextStartedActivity)
    }
}

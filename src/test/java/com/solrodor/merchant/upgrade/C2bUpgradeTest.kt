package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.RegisterEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.individual.IndividualRegPoiActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.c2b.ShopVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2b.UpdateMerchantActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The C→B upgrade against the backend stand-in: the promotion page opens the wizard, the basic
 * step takes an address from the picker and an invite code, the business step a licence photo,
 * the logistic step a product; the submit puts the application under review, the status page
 * shows the audit nodes, and withdrawing it cancels the application.
 */
@RunWith(RobolectricTestRunner::class)
class C2bUpgradeTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aCustomerUpgradesWithInviteCodeAndPhotoSeesTheReviewAndWithdrawsIt() {
        TestBackend.server
        RegisterEndpoints.reset()
        CacheManager.setAccountInfoModel(customer())
        CacheManager.setHasShowIndividualTip(true)

        val promo = Robolectric.buildActivity(UpdateMerchantActivity::class.java).setup().get()
        promo.findViewById<View>(R.id.openUpdateMerchantTv).performClick()
        val toWizard = shadowOf(promo).nextStartedActivity
        assertEquals(IndividualRegActivity::class.java.name, toWizard.component!!.className)

        val wizard = Robolectric.buildActivity(IndividualRegActivity::class.java, toWizard).setup().get()
        val scroll = wizard.findViewById<NestedScrollView>(R.id.scrollView)
        val next = wizard.findViewById<TextView>(R.id.tv_next)
        TestBackend.awaitMain { CacheManager.getEnterpriseConfigModel() != null }

        // Basic step: the address comes from the picker screen.
        val basic = scroll.getChildAt(0) as BasicRegisterInfoView
        val edits = edits(basic)
        TestBackend.awaitMain { edits.first().isEnabled }
        listOf("示例小店", "2号", "李四", "13900000000", "李四", "13900000000", "110101199001011234", "INV2024")
            .forEachIndexed { i, text -> edits[i].setText(text) }
        clickRowOf(basic, "店铺地址")
        val toPicker = shadowOf(wizard).nextStartedActivity
        assertEquals(IndividualRegPoiActivity::class.java.name, toPicker.component!!.className)
        // The picker's answer, as it returns a picked place.
        val picked = AddressListItemModel().apply {
            address = "中关村大街1号"; city_name = "北京市"; address_city_name = "北京市"; latitude = 39.98; longitude = 116.31
        }
        shadowOf(wizard).receiveResult(toPicker, Activity.RESULT_OK,
            Intent().putExtra(IndividualRegPoiActivity.RESULT_ADDR_ITEM_KEY, Gson().toJson(picked)))
        assertTrue(next.isEnabled)
        next.performClick()
        TestBackend.awaitMain { scroll.getChildAt(0) is BusinessRegisterInfoView }
        assertEquals("INV2024", TestBackend.server.last("/crm/mobile/individual/checkinvitertoken").param("inviter_token"))

        // Business step: the licence photo picked in the gallery (a local file) is uploaded.
        val business = scroll.getChildAt(0) as BusinessRegisterInfoView
        clickRowOf(business, "点击上传")
        val toGallery = shadowOf(wizard).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.action)
        val photo = File(app.cacheDir, "licence.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(wizard).receiveResult(toGallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        TestBackend.awaitMain { next.isEnabled }
        next.performClick()
        TestBackend.awaitMain { scroll.getChildAt(0) is LogisticRegisterInfoView }

        // Logistic step: a product, the protocol, submit.
        val logistic = scroll.getChildAt(0) as LogisticRegisterInfoView
        TestBackend.awaitMain { findText(logistic, "时效") != null }
        clickRowOf(logistic, "时效")
        wizard.findViewById<View>(R.id.iv_individual_service_protocol).performClick()
        next.performClick()
        TestBackend.awaitMain { wizard.isFinishing }
        val submitted = RegisterEndpoints.REGISTRATIONS["c"]!!
        assertEquals("INV2024", (submitted["basic_info"] as Map<*, *>)["inviter_token"])
        assertEquals(RegisterEndpoints.UPLOADS.last(), ((submitted["business_info"] as Map<*, *>)["business_license"] as List<*>)[0])
        assertEquals("2", (submitted["logistic_info"] as Map<*, *>)["logistic_type"])

        // The status page shows the stand-in's audit state; withdrawing cancels it.
        val status = Robolectric.buildActivity(ShopVerifyInfoActivity::class.java).setup().get()
        TestBackend.awaitMain { findText(status.window.decorView, "资料审核") != null }
        assertEquals(View.VISIBLE, status.findViewById<View>(R.id.cl_error_tips).visibility)
        TestBackend.freeClickGuard()
        status.findViewById<View>(R.id.tvCancel).performClick()
        clickDialogButton(status, app.getString(R.string.recall))
        TestBackend.awaitMain { status.isFinishing }
        assertEquals(4, ((RegisterEndpoints.REGISTRATIONS["c"]!!["verify_info"] as Map<*, *>)["verify_status"] as Number).toInt())
        assertEquals(IndividualRegActivity::class.java.name, shadowOf(status).nextStartedActivity.component!!.className)
    }

    companion object {
        fun customer() = AccountInfoModel().apply {
            user_id = "10001"
            is_cuser = true
            city_name = "北京市"
            account_phone = "13800000000"
        }

        fun edits(root: View): List<EditText> = findAll(root, EditText::class.java)

        fun <T : View> findAll(root: View, type: Class<T>): List<T> {
            val out = ArrayList<T>()
            fun walk(v: View) {
                if (type.isInstance(v)) out.add(type.cast(v)!!)
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            return out
        }

        fun findText(root: View, text: String): TextView? =
            findAll(root, TextView::class.java).firstOrNull { it.text.toString() == text && it.isShown }

        /** Clicks the row (the nearest clickable parent) holding the text, a fresh tap for the app's double-click guard. */
        fun clickRowOf(root: View, text: String) {
            TestBackend.freeClickGuard()
            var v: View? = findAll(root, TextView::class.java).first { it.text.toString() == text }
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            v!!.performClick()
        }

        /** Clicks the button with the text on the dialog fragment the activity shows. */
        fun clickDialogButton(activity: FragmentActivity, text: String) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
            val button = findAll(dialog.dialog!!.window!!.decorView, TextView::class.java).first { it.text.toString() == text }
            var v: View? = button
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            v!!.performClick()
        }
    }
}

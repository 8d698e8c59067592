package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.AccountMoreEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.usercenter.company.BindCompanyActivity
import com.solrodor.merchant.usercenter.company.BindCompanyInformationActivity
import com.solrodor.merchant.widget.common.SFEditTextLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** "My company": a company is bound through the create form, shown, and unbound, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CompanyTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun signInAsCustomer() {
        val account = TestBackend.server.state.account
        account["is_cuser"] = true
        account["is_shop"] = false
        account["show_business_info"] = "1"
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(root: View): Sequence<View> = sequenceOf(root) +
        (if (root is ViewGroup) (0 until root.childCount).asSequence().flatMap { views(root.getChildAt(it)) } else emptySequence())

    private fun field(root: View, hint: String): SFEditTextLayout =
        views(root).filterIsInstance<SFEditTextLayout>().first { it.hintText == hint }

    private fun clickText(root: View, text: String) =
        views(root).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()

    @Test
    fun aCompanyIsBoundShownAndUnbound() {
        AccountMoreEndpoints.COMPANY.clear()
        TestBackend.server.state.account.remove("append_relation")
        TestBackend.server.state.account.remove("logistic_config")
        signInAsCustomer()

        // Not bound: "立即绑定" opens the create form.
        val info = Robolectric.buildActivity(BindCompanyInformationActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.noCompanyView).visibility)
        info.findViewById<View>(R.id.confirmButton).findViewById<View>(R.id.btn_next).performClick()
        val toBind = shadowOf(info).nextStartedActivityForResult
        assertEquals(BindCompanyActivity::class.java.name, toBind.intent.component!!.className)
        val bind = Robolectric.buildActivity(BindCompanyActivity::class.java, toBind.intent).setup().get()
        idle()
        val form = bind.findViewById<View>(R.id.containerFl)
        field(form, "企业名称").editText!!.setText("示例物流有限公司")
        field(form, "楼号/门牌号").editText!!.setText("3号楼501")
        field(form, "联系人姓名").editText!!.setText("王经理")
        // The address comes back from the place picker the address row opens.
        field(form, "公司地址").performClick()
        val toPoi = shadowOf(bind).nextStartedActivityForResult
        val place = """{"city_name":"北京市","address":"海淀区示例路8号","longitude":116.3,"latitude":39.9}"""
        shadowOf(bind).receiveResult(toPoi.intent, Activity.RESULT_OK, Intent().putExtra("RESULT_ADDR_ITEM", place))
        idle()
        assertEquals("海淀区示例路8号", field(form, "公司地址").editText!!.text.toString())
        val submit = form.findViewById<View>(R.id.confirmButton).findViewById<View>(R.id.btn_next)
        assertTrue("submit enabled", submit.isEnabled)
        submit.performClick()
        TestBackend.awaitMain { TestBackend.server.last("/user/business/createBusinessInformation") != null }
        TestBackend.awaitMain { bind.isFinishing }
        assertEquals("示例物流有限公司", AccountMoreEndpoints.COMPANY["businessName"])
        assertEquals("海淀区示例路8号", AccountMoreEndpoints.COMPANY["address"])
        shadowOf(info).receiveResult(toBind.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        assertTrue(info.isFinishing)

        // Bound (the account as the stand-in now gives it): the company shows, and unbinds.
        signInAsCustomer()
        val bound = Robolectric.buildActivity(BindCompanyInformationActivity::class.java).setup().get()
        val name = bound.findViewById<TextView>(R.id.companyName)
        TestBackend.awaitMain { name.text.toString() == "示例物流有限公司" }
        bound.findViewById<View>(R.id.cancelBind).performClick()
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "是")
        TestBackend.awaitMain { bound.isFinishing }
        assertTrue(AccountMoreEndpoints.COMPANY.isEmpty())
        assertNull(TestBackend.server.state.account["append_relation"])
    }

    @Test
    fun aRecreatedCreateFormIsShownOnce() {
        signInAsCustomer()
        val bind = Robolectric.buildActivity(BindCompanyActivity::class.java).setup().recreate().get()
        idle()
        assertEquals(1, bind.supportFragmentManager.fragments.count { it.id == R.id.containerFl })
    }
}

package com.solrodor.merchant.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AccountMoreEndpoints
import backend.OrderEndpoints
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.passport.SFLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The settings jobs against the backend stand-in: verify codes, invitation code, voice alerts, blocked riders, logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun signIn(customer: Boolean) {
        val account = TestBackend.server.state.account
        account["is_cuser"] = customer
        account["is_shop"] = !customer
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clicks the view showing [text] under [root]. */
    private fun clickText(root: View, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        (find(root) ?: throw AssertionError("no \"$text\"")).performClick()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    @Test
    fun aVerifyCodeSwitchIsSetAndTheStandInKeepsIt() {
        signIn(customer = true)
        TestBackend.server.state.account["is_open_pickup_code"] = "0"
        TestBackend.server.state.account["is_open_complete_code"] = "0"
        val settings = open(SettingsActivity::class.java)
        val desc = settings.findViewById<TextView>(R.id.tv_fetch_code_desc)
        TestBackend.awaitMain { desc.text.toString() == "开启后，下单后可查看取件码" }

        settings.findViewById<View>(R.id.iv_fetch_code).performClick()
        TestBackend.awaitMain { desc.text.toString() == "骑士上门时，提供取件码，确保正确取件" }
        assertEquals("1", TestBackend.server.state.account["is_open_pickup_code"])

        // The next visit reads the switch back from the stand-in.
        CacheManager.setFetchFlag("0")
        val again = open(SettingsActivity::class.java)
        TestBackend.awaitMain { CacheManager.isFetchFlag() == "1" }
        assertEquals("骑士上门时，提供取件码，确保正确取件", again.findViewById<TextView>(R.id.tv_fetch_code_desc).text.toString())
    }

    @Test
    fun anInvitationCodeBinds() {
        signIn(customer = true)
        val settings = open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.inviteCodeRl).performClick()
        val toCode = shadowOf(settings).nextStartedActivityForResult
        assertEquals(InvitationCodeActivity::class.java.name, toCode.intent.component!!.className)
        assertEquals(4119, toCode.requestCode)

        val code = open(InvitationCodeActivity::class.java, toCode.intent)
        code.findViewById<EditText>(R.id.inviteCodeEt).setText(AccountMoreEndpoints.INVITATION_CODE)
        code.findViewById<View>(R.id.btn_next).performClick()
        TestBackend.awaitMain { code.isFinishing }
        assertEquals(200, shadowOf(code).resultCode)
        assertEquals(AccountMoreEndpoints.INVITATION_CODE, (TestBackend.server.state.account["bd_info"] as Map<*, *>)["name"])

        shadowOf(settings).receiveResult(toCode.intent, 200, shadowOf(code).resultIntent)
        assertEquals(AccountMoreEndpoints.INVITATION_CODE, settings.findViewById<TextView>(R.id.inviteCode).text.toString())
        assertFalse(settings.findViewById<View>(R.id.inviteCodeRl).isEnabled)
    }

    @Test
    fun aVoiceAlertTogglesAndIsKept() {
        signIn(customer = false)
        AccountMoreEndpoints.VOICE["1"] = "1"
        CacheManager.setVoiceRiderReceiveOpen(false)
        val voice = open(VoiceAlertActivity::class.java)
        TestBackend.awaitMain { CacheManager.isVoiceRiderReceiveOpen() }

        voice.findViewById<View>(R.id.getOrderIv).performClick()
        TestBackend.awaitMain { !CacheManager.isVoiceRiderReceiveOpen() }
        assertEquals("0", AccountMoreEndpoints.VOICE["1"])

        // Kept: the next visit reads it back off.
        CacheManager.setVoiceRiderReceiveOpen(true)
        open(VoiceAlertActivity::class.java)
        TestBackend.awaitMain { !CacheManager.isVoiceRiderReceiveOpen() }
    }

    @Test
    fun theBlockedRiderListUnblocksOne() {
        signIn(customer = false)
        OrderEndpoints.BLOCKED_RIDERS.clear()
        OrderEndpoints.BLOCKED_RIDERS["R1001"] = "配送超时"
        OrderEndpoints.BLOCKED_RIDERS["R1002"] = "态度差"
        val before = OrderEndpoints.BLOCKED_RIDERS.size
        val page = open(RiderBlockListActivity::class.java)
        val list = page.findViewById<PullToRefreshRecyclerView>(R.id.prvRiderBlock)
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) == before }
        val rows: RecyclerView = list.recyclerView
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("张骑士", first.findViewById<TextView>(R.id.tvRiderName).text.toString())

        first.findViewById<View>(R.id.tvCancelBlock).performClick()
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "取消屏蔽")
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) == before - 1 }
        assertFalse(OrderEndpoints.BLOCKED_RIDERS.containsKey("R1001"))
        assertEquals("R1001", TestBackend.server.last("/crm/mobile/common/unblockrider")!!.param("rider_id"))
    }

    @Test
    fun logoutFromTheSettingsReturnsToLogin() {
        signIn(customer = false)
        val settings = open(SettingsActivity::class.java)
        shadowOf(app).clearNextStartedActivities()
        settings.findViewById<View>(R.id.rl_login_out).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.common_dialog_ok).performClick()
        idle()
        assertEquals(SFLoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun accountLogoffReachesTheStandInsAnswer() {
        signIn(customer = false)
        TestBackend.server.state.account.remove("is_unregistered")
        val settings = open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.privacySettingRl).performClick()
        val privacy = open(PrivacySettingActivity::class.java, shadowOf(settings).nextStartedActivity)
        privacy.findViewById<View>(R.id.rl_logoff_out).performClick()
        idle()
        val logoff = open(AccountLogoffActivity::class.java, shadowOf(privacy).nextStartedActivity)
        shadowOf(app).clearNextStartedActivities()

        logoff.findViewById<View>(R.id.logoffProtocolSelIv).performClick()
        logoff.findViewById<View>(R.id.accountLogoffTv).performClick()
        TestBackend.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true && TestBackend.server.last("/crm/common/checkunregisteruser") != null }
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "立即注销")
        TestBackend.awaitMain { TestBackend.server.state.account["is_unregistered"] == 1 }
        TestBackend.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SFLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anUnknownInvitationCodeBindsNothingAndTheScreenStays() {
        signIn(customer = true)
        TestBackend.server.state.account.remove("bd_info")
        val code = open(InvitationCodeActivity::class.java)
        code.findViewById<EditText>(R.id.inviteCodeEt).setText("NOSUCHCODE")
        code.findViewById<View>(R.id.btn_next).performClick()
        TestBackend.awaitMain { TestBackend.server.last("/na/common/bindbd")?.param("token") == "NOSUCHCODE" }
        idle()
        assertFalse(code.isFinishing)
        assertEquals(null, TestBackend.server.state.account["bd_info"])
    }
}

package com.solrodor.merchant.wallet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import android.widget.EditText
import backend.WalletPwdEndpoints
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.common.kaPayOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wallet as the user centre opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun signInAsShop() {
        val account = TestBackend.server.state.account
        account["is_cuser"] = false
        account["is_shop"] = true
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
    }

    private fun nextStarted(type: Class<*>): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${type.simpleName} not started")
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    @Test
    fun theWalletShowsTheStandInsBalanceAndItsDetailList() {
        signInAsShop()
        TestBackend.server.state.account["wallet_balance"] = "128.50"
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).clearNextStartedActivities()

        me.findViewById<View>(R.id.my_wallet_view).performClick()
        val wallet = Robolectric.buildActivity(WalletInfoActivity::class.java, nextStarted(WalletInfoActivity::class.java)).setup().get()
        val balance = wallet.findViewById<TextView>(R.id.tvWalletBalance)
        TestBackend.awaitMain { balance.text.toString() == "128.50" }

        wallet.findViewById<View>(R.id.layoutWalletDetail).performClick()
        val details = Robolectric.buildActivity(WalletDetailListActivity::class.java, nextStarted(WalletDetailListActivity::class.java)).setup().get()
        val list = details.findViewById<PullToRefreshRecyclerView>(R.id.prv_wallet_detail_list)
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(backend.WalletEndpoints.DETAILS.size, list.adapter!!.itemCount)
    }

    @Test
    fun theDetailListShowsEachRowOnceWhenItComesBackAfterLoadingMore() {
        signInAsShop()
        // More details than the page of 20, so a second page can be loaded.
        val extra = (1..25).map { mapOf<String, Any>("trade_type" to 2, "trade_type_name" to "充值", "date" to "2026.11",
            "date_str" to "2026/11/$it", "trade_amount" to "+$it.00", "group_name" to "钱包充值", "tc_order_id" to "") }
        backend.WalletEndpoints.DETAILS.addAll(extra)
        try {
            val page = Robolectric.buildActivity(WalletDetailListActivity::class.java).setup()
            val list = page.get().findViewById<PullToRefreshRecyclerView>(R.id.prv_wallet_detail_list)
            TestBackend.awaitMain { list.adapter?.itemCount == 20 }
            val pull = PullToRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (pull.get(list) as PullToRefreshLayout.OnRefreshListener).onLoadMore(list)
            TestBackend.awaitMain { list.adapter!!.itemCount == backend.WalletEndpoints.DETAILS.size }

            // Back from another screen, the list is fetched again without repeating a row.
            page.pause().resume()
            TestBackend.awaitMain { list.adapter!!.itemCount != backend.WalletEndpoints.DETAILS.size }
            assertEquals(20, list.adapter!!.itemCount)
        } finally {
            backend.WalletEndpoints.DETAILS.removeAll(extra)
        }
    }

    @Test
    fun aPaymentPasswordIsSetThenAnOrderIsPaidWithAWrongAndTheRightOne() {
        signInAsShop()
        val state = TestBackend.server.state
        WalletPwdEndpoints.clearPassword(state)
        state.account["open_nopwd_pay"] = "0"
        state.account["open_nopwd_pay_user"] = "0"
        signInAsShop()
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).clearNextStartedActivities()
        me.findViewById<View>(R.id.my_wallet_view).performClick()
        val wallet = Robolectric.buildActivity(WalletInfoActivity::class.java, nextStarted(WalletInfoActivity::class.java)).setup().get()
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/common/getwalletinfo") != null && wallet.findViewById<TextView>(R.id.tvWalletBalance).text.isNotEmpty() }

        // Wallet settings → payment settings → set the password (entered twice).
        wallet.findViewById<View>(R.id.tv_wallet_info_settings).performClick()
        val paySet = Robolectric.buildActivity(PaySetActivity::class.java, nextStarted(PaySetActivity::class.java)).setup().get()
        paySet.findViewById<View>(R.id.rl_pay_set_pass).performClick()
        val toSet = shadowOf(paySet).nextStartedActivityForResult
        assertEquals(WalletSetPwdActivity::class.java.name, toSet.intent.component!!.className)
        val setPwd = Robolectric.buildActivity(WalletSetPwdActivity::class.java, toSet.intent).setup().get()
        setPwd.findViewById<EditText>(R.id.et_pwd_input).setText("135790")
        shadowOf(Looper.getMainLooper()).idle()
        setPwd.findViewById<EditText>(R.id.et_pwd_input).setText("135790")
        TestBackend.awaitMain { setPwd.isFinishing }
        assertEquals(200, shadowOf(setPwd).resultCode)
        assertTrue(WalletPwdEndpoints.hasPassword(state))
        shadowOf(paySet).receiveResult(toSet.intent, 200, Intent())
        assertEquals("修改", paySet.findViewById<TextView>(R.id.tv_pay_set_pass_desc).text.toString())
        // Tapped again, the row opens the modify screen, as the password is now set.
        shadowOf(app).clearNextStartedActivities()
        paySet.findViewById<View>(R.id.rl_pay_set_pass).apply { setTag(R.id.base_tag_last_click, null) }.performClick()
        nextStarted(WalletModifyPwdActivity::class.java)

        // An order paid from the wallet: a wrong password is refused, the right one pays.
        kaPayOrder(wallet, "P100", "", "30001") {}
        val toPay = shadowOf(wallet).nextStartedActivityForResult
        assertEquals(WalletInputPwdActivity::class.java.name, toPay.intent.component!!.className)
        val pay = Robolectric.buildActivity(WalletInputPwdActivity::class.java, toPay.intent).setup().get()
        val tips = pay.findViewById<TextView>(R.id.tv_pwd_input_tips)
        pay.findViewById<EditText>(R.id.et_pwd_input).setText("000000")
        TestBackend.awaitMain { tips.text.startsWith("支付密码错误") }
        assertTrue(!pay.isFinishing)
        pay.findViewById<EditText>(R.id.et_pwd_input).setText("135790")
        TestBackend.awaitMain { pay.isFinishing }
        assertEquals(200, shadowOf(pay).resultCode)
        assertTrue(shadowOf(pay).resultIntent.getStringExtra("pay_order_id")!!.startsWith("W"))
    }

    @Test
    fun passwordFreePaymentSwitchesOnAndItsDailyCountIsKept() {
        val state = TestBackend.server.state
        WalletPwdEndpoints.clearPassword(state)
        WalletPwdEndpoints.setPassword(state, getAESPwd("246810"))
        state.account["open_nopwd_pay"] = "0"
        state.account["open_nopwd_pay_user"] = "0"
        state.account.remove("open_nopwd_num")
        signInAsShop()
        CacheManager.setCanNotSetFreePayCount(false)

        val paySet = Robolectric.buildActivity(PaySetActivity::class.java).setup().get()
        paySet.findViewById<View>(R.id.rl_pay_set_smallexe).performClick()
        val toSmall = shadowOf(paySet).nextStartedActivityForResult
        val small = Robolectric.buildActivity(SmallExemptionActivity::class.java, toSmall.intent).setup().get()
        small.findViewById<View>(R.id.ll_smallexe_scheme).performClick()
        small.findViewById<View>(R.id.tv_smallexe_open).performClick()

        // The daily count: the first offered (3 a day), then the password.
        val toCount = shadowOf(small).nextStartedActivityForResult
        val count = Robolectric.buildActivity(SmallExemptionCountActivity::class.java, toCount.intent).setup().get()
        val desc = count.findViewById<TextView>(R.id.tv_smallexe_count_desc)
        TestBackend.awaitMain { desc.text.toString() == "支付笔数每天小于等于3笔时无需输入密码" }
        count.findViewById<View>(R.id.tv_smallexe_count_confirm).performClick()
        val toPwd = shadowOf(count).nextStartedActivityForResult
        val pwd = Robolectric.buildActivity(WalletInputPwdActivity::class.java, toPwd.intent).setup().get()
        pwd.findViewById<EditText>(R.id.et_pwd_input).setText("246810")
        TestBackend.awaitMain { pwd.isFinishing }
        assertEquals("1", state.account["open_nopwd_pay"])
        assertEquals("3", (state.account["open_nopwd_num"] as Map<*, *>)["num"])

        // The results go back up to the payment settings.
        shadowOf(count).receiveResult(toPwd.intent, shadowOf(pwd).resultCode, shadowOf(pwd).resultIntent)
        shadowOf(small).receiveResult(toCount.intent, shadowOf(count).resultCode, shadowOf(count).resultIntent)
        shadowOf(paySet).receiveResult(toSmall.intent, shadowOf(small).resultCode, shadowOf(small).resultIntent)
        assertEquals("已开启", paySet.findViewById<TextView>(R.id.tv_pay_set_smallexe_desc).text.toString())

        // Kept: the page shows the count from the stand-in's account.
        val again = Robolectric.buildActivity(SmallExemptionActivity::class.java).setup().get()
        TestBackend.awaitMain { again.findViewById<TextView>(R.id.tv_smallexe_daycount_num).text.toString() == "3" }
    }
}

package com.solrodor.merchant.wallet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.shunshoufu.ShunshoufuPayActivity
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * A recharge from the wallet: a card is chosen, the cashier offers its channels, the gateway's H5 page
 * (顺手付) is opened and left unpaid, and the recharge ends on the app's failed result.
 */
@RunWith(RobolectricTestRunner::class)
class WalletRechargeTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun nextStarted(type: Class<*>): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${type.simpleName} not started")
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    private fun find(view: View, type: Class<*>): View? {
        if (type.isInstance(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun aRechargeReachesThePayStandInAndShowsUnpaid() {
        val account = TestBackend.server.state.account
        account["is_cuser"] = false
        account["is_shop"] = true
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
        val me = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).clearNextStartedActivities()
        me.findViewById<View>(R.id.my_wallet_view).performClick()
        val wallet = Robolectric.buildActivity(WalletInfoActivity::class.java, nextStarted(WalletInfoActivity::class.java)).setup().get()
        shadowOf(app).clearNextStartedActivities()

        // Recharge → the cards (the first is checked) → next.
        wallet.findViewById<View>(R.id.tvWalletCharge).performClick()
        val cards = Robolectric.buildActivity(WalletChargeCardActivity::class.java, nextStarted(WalletChargeCardActivity::class.java)).setup().get()
        TestBackend.awaitMain { (cards.findViewById<RecyclerView>(R.id.rv_wallet_charge).adapter?.itemCount ?: 0) > 0 }
        cards.findViewById<View>(R.id.tv_wallet_charge_next).performClick()
        val charge = Robolectric.buildActivity(WalletChargeActivity::class.java, nextStarted(WalletChargeActivity::class.java)).setup().get()
        TestBackend.awaitMain { TestBackend.server.received().any { it.path.endsWith("getwalletprepaybillid") } }
        assertEquals("200", TestBackend.server.received().last { it.path.endsWith("getwalletprepaybillid") }.param("recharge_money"))

        // The cashier's channels: 顺手付, the agreement ticked, confirm.
        val channels = charge.findViewById<RecyclerView>(R.id.rv_wallet_charge_pay)
        TestBackend.awaitMain { (channels.adapter?.itemCount ?: 0) > 0 }
        layout(channels)
        (0 until channels.adapter!!.itemCount).map { channels.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_pay_channel_name).text == "顺手付" }.performClick()
        charge.findViewById<View>(R.id.iv_wallet_charge_protocol).performClick()
        charge.findViewById<View>(R.id.ll_wallet_charge_confirm).performClick()
        TestBackend.awaitMain { charge.isFinishing }
        assertEquals("SF", TestBackend.server.last("/pay/cashier/getpayparams").param("pay_method"))

        // The gateway's page is loaded; the payer leaves it unpaid (the test follows the page's link).
        val pay = Robolectric.buildActivity(ShunshoufuPayActivity::class.java, nextStarted(ShunshoufuPayActivity::class.java)).setup().get()
        val x5 = find(pay.window.decorView, com.tencent.smtt.sdk.WebView::class.java) as com.tencent.smtt.sdk.WebView
        val web = x5.view as android.webkit.WebView
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page.startsWith(TestBackend.server.url() + "/static/h5/sfpay.html"))
        val back = Regex("href=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back)

        val result = Robolectric.buildActivity(WalletChargePayResultActivity::class.java,
            nextStarted(WalletChargePayResultActivity::class.java)).setup().get()
        assertEquals("很遗憾，充值失败！", result.findViewById<TextView>(R.id.tv_wallet_charge_title).text.toString())
    }
}

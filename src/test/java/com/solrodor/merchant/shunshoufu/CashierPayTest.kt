package com.solrodor.merchant.shunshoufu

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import com.evrario.lib_cashier_core.PayActivity
import com.evrario.lib_cashier_core.activity.ShunShoufuActivity
import com.evrario.lib_cashier_core.core.CashierPayType
import com.evrario.lib_cashier_core.core.CashierResult
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.solrodor.merchant.R
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Paying an unpaid order: the detail page's pay button opens the cashier (its host set at the app's
 * start from the developer setting "payUrl"), which shows the order's amount and pays through the pay
 * stand-in (UnionPay answers cancelled); the order stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class CashierPayTest {

    @Test
    fun payingAnUnpaidOrderThroughTheCashierReachesThePayStandInAndStaysUnpaid() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2101", "ui_id" to 8, "order_status" to 8, "order_status_desc" to "待支付",
            "prepay_bill_id" to "PB2101", "is_can_pay" to 1, "shop_pay_price" to "18.80")
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            assertEquals("待支付", detail.text(R.id.tv_orderdetail_status))
            detail.findViewById<View>(R.id.tv_orderdetail_pay).performClick()
            val toCashier = started(detail)
            assertEquals(CashierNewActivity::class.java.name, toCashier.component!!.className)
            val cashier = Robolectric.buildActivity(CashierNewActivity::class.java, toCashier).setup().get()
            val channels = cashier.findViewById<RecyclerView>(R.id.rv_cashier)
            TestBackend.awaitMain { (channels.adapter?.itemCount ?: 0) > 0 }
            assertEquals("18.80", cashier.text(R.id.tvCashierMoney))
            layout(channels)
            (0 until channels.adapter!!.itemCount).map { channels.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { it.findViewById<TextView>(R.id.tv_pay_channel_name).text == "云闪付" }.performClick()
            cashier.findViewById<View>(R.id.ll_cashier_confirm).performClick()

            val toPay = started(cashier)
            assertEquals(PayActivity::class.java.name, toPay.component!!.className)
            Robolectric.buildActivity(PayActivity::class.java, toPay).setup()
            TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "支付取消" }
            assertNotNull(TestBackend.server.last("/pay/cashier/getpayparams"))
            assertEquals("PB2101", TestBackend.server.last("/pay/cashier/getpayparams").param("prepay_bill_id"))
            assertFalse(cashier.isFinishing)
            assertEquals(8, OrderEndpoints.ORDERS["2101"]!!["ui_id"])
        }
    }

    @Test
    fun leavingWeChatFromTheGatewayPageWithoutPayingIsNotReportedAsPaid() {
        val app = RuntimeEnvironment.getApplication()
        val entry = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<CashierResult>()
        SFCashierCore.init(entry, "sficmc", delegate = { results.add(it) })
        SFCashierCore.requestCashierInfoModel(entry, "PB2105") {}
        TestBackend.awaitMain { SFCashierCore.preBillID == "PB2105" }
        SFCashierCore.requestPay(CashierPayType.SfPay)
        Robolectric.buildActivity(PayActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        TestBackend.awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val gateway = Robolectric.buildActivity(ShunShoufuActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // The gateway's page hands WeChat the payment; the payer comes back without paying.
        val web = gateway.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx2105"))
        shadowOf(gateway).receiveResult(shadowOf(gateway).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(results.none { it is CashierResult.ResultSuccess })
        TestBackend.awaitMain { gateway.isFinishing }
        assertEquals("PB2105", TestBackend.server.last("/pay/cashier/payquery").param("prepay_bill_id"))
        assertTrue(results.none { it is CashierResult.ResultSuccess })
    }

    @Test
    fun aPublishPaymentLeftUnpaidOnTheGatewayPageIsShownAsFailed() {
        val entry = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShunshoufuPayActivity.launch(entry, TestBackend.server.url() + "/static/h5/sfpay.html?bill_id=B2106", "", PayFrom.FROM_PUBLISH_ORDER, "")
        val pay = Robolectric.buildActivity(ShunshoufuPayActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        val x5 = pay.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as com.tencent.smtt.sdk.WebView
        val web = x5.view as android.webkit.WebView
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "sficmc://websdk/sfpayResult?operationType=0")
        val result = Robolectric.buildActivity(PublishOrderPayResultActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        assertEquals("支付失败", result.titleBar().getmMidView().text.toString())
        assertEquals("支付失败", result.findViewById<TextView>(R.id.tv_publish_pay_result).text.toString())
    }
}

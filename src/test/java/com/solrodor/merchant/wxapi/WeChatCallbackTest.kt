package com.solrodor.merchant.wxapi

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import com.evrario.lib_cashier_core.PayActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import com.solrodor.merchant.shunshoufu.CashierNewActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * WeChat's answers, delivered as WeChat delivers them (the OpenSDK's own MMessageActV2 from the
 * package com.tencent.mm, the response in BaseResp.toBundle form): a pay result goes to the cashier
 * that asked for it, a share result is a toast.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatCallbackTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The intent WeChat sends to the app's [entry] activity with [resp]. */
    private fun fromWeChat(entry: Class<*>, resp: BaseResp): Intent {
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
        }
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        assertTrue(MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            this.bundle = bundle
        }))
        return generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == entry.name }
    }

    @Test
    fun weChatPayResultsGoToTheCashierWhichStaysOnAnUnpaidBill() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2102", "ui_id" to 8, "order_status" to 8, "order_status_desc" to "待支付",
            "prepay_bill_id" to "PB2102", "is_can_pay" to 1)
        // WeChat is on the device (the cashier pays through WeChat only then).
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME })
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            detail.findViewById<View>(R.id.tv_orderdetail_pay).performClick()
            val cashier = Robolectric.buildActivity(CashierNewActivity::class.java, started(detail)).setup().get()
            val channels = cashier.findViewById<RecyclerView>(R.id.rv_cashier)
            TestBackend.awaitMain { (channels.adapter?.itemCount ?: 0) > 0 }
            layout(channels)
            (0 until channels.adapter!!.itemCount).map { channels.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { it.findViewById<TextView>(R.id.tv_pay_channel_name).text == "微信支付" }.performClick()
            TestBackend.freeClickGuard()
            cashier.findViewById<View>(R.id.ll_cashier_confirm).performClick()
            val toPay = started(cashier)
            assertEquals(PayActivity::class.java.name, toPay.component!!.className)
            val pay = Robolectric.buildActivity(PayActivity::class.java, toPay).setup().get()
            TestBackend.awaitMain { pay.isFinishing }
            assertEquals("WX", TestBackend.server.last("/pay/cashier/getpayparams").param("pay_method"))

            // The payer backs out in WeChat: the cashier says so and stays for another channel.
            val cancelled = Robolectric.buildActivity(WXPayEntryActivity::class.java,
                fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }))
                .setup().get()
            assertTrue(cancelled.isFinishing)
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
            assertFalse(cashier.isFinishing)

            // WeChat says paid: the cashier asks the gateway, which still holds the bill unpaid.
            val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java,
                fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }))
                .setup().get()
            assertTrue(paid.isFinishing)
            TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "支付中..." }
            assertEquals("PB2102", TestBackend.server.last("/pay/cashier/payquery").param("prepay_bill_id"))
            assertFalse(cashier.isFinishing)
            assertNull(shadowOf(cashier).nextStartedActivity)
            assertEquals(8, OrderEndpoints.ORDERS["2102"]!!["ui_id"])
        }
    }

    @Test
    fun aShareResultIsAToastAndAFailedShareLeavesTheCallbackOpen() {
        fun answer(errCode: Int) = Robolectric.buildActivity(WXEntryActivity::class.java,
            fromWeChat(WXEntryActivity::class.java, SendMessageToWX.Resp().apply { this.errCode = errCode }))
            .setup().get()

        assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())

        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast())

        assertFalse(answer(BaseResp.ErrCode.ERR_SENT_FAILED).isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}

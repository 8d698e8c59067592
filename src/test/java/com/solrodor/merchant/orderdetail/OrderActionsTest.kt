package com.solrodor.merchant.orderdetail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderTipEndpoints
import backend.WalletPwdEndpoints
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.lib_cashier_core.PayActivity
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getAESPwd
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.reward.MoneyPayView
import com.solrodor.merchant.reward.RewardCouponActivity
import com.solrodor.merchant.reward.RewardCouponDialog
import com.solrodor.merchant.wallet.WalletInputPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The order detail page's own actions: adding a tip (new small-B order, shop order) and rewarding
 * the rider reach the payment stand-ins and stay unpaid; calling a contact or the rider dials the
 * number.
 */
@RunWith(RobolectricTestRunner::class)
class OrderActionsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun account(roleType: Int, shop: Boolean) {
        TestBackend.server
        CacheManager.setAccountInfoModel(AccountInfoModel().apply {
            user_id = "10001"
            role_type = roleType
            is_shop = shop
            is_cuser = false
        })
        // The wallet has a password and no password-free payment: a payment asks for the password.
        WalletPwdEndpoints.setPassword(TestBackend.server.state, getAESPwd("135790"))
        TestBackend.server.state.account["open_nopwd_pay"] = "0"
    }

    /** The page's add-tip button opens the tip page, which shows its popup. */
    private fun openTipPopup(detail: OrderDetailActivity): Pair<TipPayActivity, View> {
        detail.findViewById<View>(R.id.tv_orderdetail_add_tip).performClick()
        var toTip: Intent? = null
        TestBackend.awaitMain { toTip = shadowOf(detail).nextStartedActivity; toTip != null }
        assertEquals(TipPayActivity::class.java.name, toTip!!.component!!.className)
        val tipPay = Robolectric.buildActivity(TipPayActivity::class.java, toTip).setup().get()
        TestBackend.awaitMain { shadowOf(app).latestPopupWindow != null }
        return tipPay to shadowOf(app).latestPopupWindow.contentView
    }

    private fun RecyclerView.item(position: Int): View {
        OrderDetailSteps.layout(this)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aTipOnANewSmallBOrderGetsItsBillAndThePasswordPageShowsTheWalletsUnpaidAnswer() {
        account(roleType = 1, shop = false)
        OrderDetailSteps.order("2501", "ui_id" to 2, "order_status" to 2, "is_can_add_tip" to "1")
        val detail = OrderDetailSteps.openFromList()
        val (tipPay, popup) = openTipPopup(detail)

        // Step one: the 5 yuan tip gets its pay ids; step two lists the channels.
        val tips = popup.findViewById<RecyclerView>(R.id.recycler_view_tip_list)
        assertEquals(4, tips.adapter!!.itemCount)
        tips.item(2).performClick()
        val channels = popup.findViewById<RecyclerView>(R.id.rv_tip_pay_channel)
        TestBackend.awaitMain { (channels.adapter?.itemCount ?: 0) > 0 }
        val tip = OrderTipEndpoints.TIPS.values.last()
        assertEquals("U2501", tip["process_id"])
        assertEquals("500", tip["tip_money"])
        // The cashier answers the tip's bill with the picked tip's amount.
        assertEquals("5元", popup.findViewById<TextView>(R.id.tv_tip_pay_amount).text.toString())
        assertEquals("确认支付 ￥5.00", popup.findViewById<TextView>(R.id.tv_tip_pay_confirm).text.toString())
        (0 until channels.adapter!!.itemCount).map { channels.item(it) }
            .first { it.findViewById<TextView>(R.id.tv_pay_channel_name).text == "余额支付" }.performClick()
        popup.findViewById<View>(R.id.ll_tip_pay_confirm).performClick()

        // The wallet stand-in refuses the payment without a password: the password page opens with its answer.
        var toPwd: Intent? = null
        TestBackend.awaitMain { toPwd = shadowOf(tipPay).nextStartedActivity; toPwd != null }
        assertEquals(WalletInputPwdActivity::class.java.name, toPwd!!.component!!.className)
        val pay = TestBackend.server.last("/crm/mobile/individual/newwalletpayorder")
        assertEquals("${tip["tip_id"]},U2501", pay.param("process_id"))
        assertEquals(tip["prepay_bill_id"], pay.param("prepay_bill_id"))
        val pwd = Robolectric.buildActivity(WalletInputPwdActivity::class.java, toPwd).setup().get()
        assertTrue(pwd.findViewById<TextView>(R.id.tv_pwd_input_tips).text.startsWith("支付密码错误"))
        assertFalse(tipPay.isFinishing)
    }

    @Test
    fun closingTheTipPopupClosesTheTipPageWithoutAskingForATip() {
        account(roleType = 1, shop = false)
        OrderDetailSteps.order("2507", "ui_id" to 2, "order_status" to 2, "is_can_add_tip" to "1")
        val detail = OrderDetailSteps.openFromList()
        val (tipPay, popup) = openTipPopup(detail)
        val asked = OrderTipEndpoints.TIPS.size

        popup.findViewById<View>(R.id.tv_close).performClick()
        assertTrue(tipPay.isFinishing)
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        assertEquals(asked, OrderTipEndpoints.TIPS.size)
    }

    @Test
    fun aTipOnAShopOrderIsPaidFromTheWalletWhichRefusesAWrongPassword() {
        account(roleType = 0, shop = true)
        OrderDetailSteps.order("2502", "ui_id" to 2, "order_status" to 2, "is_can_add_tip" to "1")
        val detail = OrderDetailSteps.openFromList()
        val (tipPay, popup) = openTipPopup(detail)

        popup.findViewById<RecyclerView>(R.id.recycler_view_tip_list).item(1).performClick()
        popup.findViewById<View>(R.id.tv_tip_confirm).performClick()
        var toPwd: Intent? = null
        TestBackend.awaitMain { toPwd = shadowOf(tipPay).nextStartedActivity; toPwd != null }
        assertEquals(WalletInputPwdActivity::class.java.name, toPwd!!.component!!.className)
        val tip = OrderTipEndpoints.TIPS.values.last()
        assertEquals("P2502", tip["process_id"])
        assertEquals("500", tip["tip_money"])

        val pwd = Robolectric.buildActivity(WalletInputPwdActivity::class.java, toPwd).setup().get()
        pwd.findViewById<android.widget.EditText>(R.id.et_pwd_input).setText("000000")
        TestBackend.awaitMain { pwd.findViewById<TextView>(R.id.tv_pwd_input_tips).text.startsWith("支付密码错误") }
        val pay = TestBackend.server.last("/crm/mobile/order/walletpayorder")
        assertEquals(tip["tip_id"], pay.param("tip_id"))
        assertEquals("30001", pay.param("shop_id"))
        assertFalse(pwd.isFinishing)
    }

    @Test
    fun rewardingTheRiderOfAFinishedOrderReachesTheCashierAndStaysUnpaid() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2503", "ui_id" to 4, "order_status" to 4, "order_status_desc" to "已完成",
            "gratuity_coupon_fee" to "3")
        val detail = OrderDetailSteps.openFromList()

        detail.findViewById<View>(R.id.tv_orderdetail_gratuity).performClick()
        var toReward: Intent? = null
        TestBackend.awaitMain { toReward = shadowOf(detail).nextStartedActivity; toReward != null }
        assertEquals(RewardCouponActivity::class.java.name, toReward!!.component!!.className)
        val reward = Robolectric.buildActivity(RewardCouponActivity::class.java, toReward).setup().get()
        var dialog: RewardCouponDialog? = null
        TestBackend.awaitMain {
            dialog = reward.supportFragmentManager.fragments.firstOrNull { it is RewardCouponDialog } as RewardCouponDialog?
            dialog?.view != null
        }
        // The page's reward amount (3 yuan) gets its bill at once; the cashier's channels follow.
        val money = dialog!!.requireView().findViewById<MoneyPayView>(R.id.moneyPayView)
        val channels = money.findViewById<RecyclerView>(R.id.payMethodRecyclerView)
        TestBackend.awaitMain { (channels.adapter?.itemCount ?: 0) > 0 }
        val tip = OrderTipEndpoints.TIPS.values.last()
        assertEquals("2503", tip["process_id"])
        assertEquals("3", tip["tip_money"])
        // The channels are asked for the reward's tip.
        assertEquals(tip["tip_id"], TestBackend.server.last("/crm/mobile/user/getpaychannel").param("tip_id"))
        (0 until channels.adapter!!.itemCount).map { channels.item(it) }
            .first { it.findViewById<TextView>(R.id.tv_pay_channel_name).text == "云闪付" }.performClick()
        money.findViewById<View>(R.id.tvConfirmAgain).performClick()

        val toPay = shadowOf(reward).nextStartedActivity
        assertEquals(PayActivity::class.java.name, toPay.component!!.className)
        Robolectric.buildActivity(PayActivity::class.java, toPay).setup()
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "支付取消" }
        assertEquals(tip["prepay_bill_id"], TestBackend.server.last("/pay/cashier/getpayparams").param("prepay_bill_id"))
        assertFalse(reward.isFinishing)
    }

    @Test
    fun callingTheReceiverAndTheRiderDialsTheirNumbers() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2504", "ui_id" to 3, "order_status" to 3, "user_ext_num" to "1234")
        val detail = OrderDetailSteps.openFromList()

        // The receiver, with the extension after a pause, behind the page's confirm dialog.
        detail.findViewById<View>(R.id.iv_orderdetail_callreceiver).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toReceiver = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, toReceiver.action)
        assertEquals("tel:13900000000,1234", toReceiver.data.toString())

        // The rider, from the rider card's phone.
        with(OrderDetailSteps) { TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_rider_name) == "李四" } }
        detail.findViewById<View>(R.id.iv_orderdetail_call_rider).performClick()
        var dialog: androidx.fragment.app.Fragment? = null
        TestBackend.awaitMain {
            dialog = detail.supportFragmentManager.findFragmentByTag(NXDialog.TAG)
            dialog?.view != null
        }
        val call = ArrayList<View>()
        dialog!!.requireView().findViewsWithText(call, detail.getString(R.string.call), View.FIND_VIEWS_WITH_TEXT)
        call.last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toRider = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, toRider.action)
        assertEquals("tel:13700000000", toRider.data.toString())
    }

    @Test
    fun theCodeIconTogglesThePickupCodeAndTheFeedOpensTheOrdersStatusList() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2505", "ui_id" to 2, "order_status" to 2, "pickup_code" to "8866",
            "order_feed_list" to listOf(mapOf("title" to "骑士已接单", "content" to "骑士李四正赶往商家", "create_time" to "10:05")))
        val detail = OrderDetailSteps.openFromList()

        detail.findViewById<View>(R.id.iv_orderdetail_code).performClick()
        val code = shadowOf(app).latestPopupWindow
        assertTrue(code.isShowing)
        assertEquals("取件码", code.contentView.findViewById<TextView>(R.id.tv_code_title).text.toString())
        assertEquals("8866", code.contentView.findViewById<TextView>(R.id.tv_code_value).text.toString())
        detail.findViewById<View>(R.id.iv_orderdetail_code).performClick()
        assertFalse(code.isShowing)

        detail.findViewById<View>(R.id.ll_order_feed).performClick()
        var sheet: androidx.fragment.app.Fragment? = null
        TestBackend.awaitMain {
            sheet = detail.supportFragmentManager.findFragmentByTag(OrderBottomSheet::class.java.name)
            sheet?.view != null
        }
        val feed = sheet!!.requireView().findViewById<RecyclerView>(R.id.orderStatusFeedItemRv)
        val row = feed.item(0)
        assertEquals("骑士已接单", row.findViewById<TextView>(R.id.tv_feed_title).text.toString())
        assertEquals("骑士李四正赶往商家", row.findViewById<TextView>(R.id.tv_feed_content).text.toString())
        sheet!!.requireView().findViewById<View>(R.id.orderStatusFeedCloseIv).performClick()
        TestBackend.awaitMain { detail.supportFragmentManager.findFragmentByTag(OrderBottomSheet::class.java.name) == null }
    }

    @Test
    fun theShareButtonShowsOnceTheShareImageLoadsAndOffersTheOrderToWeChat() {
        OrderDetailSteps.account(customer = true)
        // The order's share image (a file here, as the image loader reads paths and urls alike).
        val image = java.io.File(app.cacheDir, "share2506.png")
        image.outputStream().use {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        OrderDetailSteps.order("2506", "ui_id" to 3, "order_status" to 3, "share_img" to image.absolutePath,
            "h5_config" to mapOf("imgSrc" to image.absolutePath, "mainText" to "我的顺丰同城订单", "subText" to "骑士正在配送"))
        val detail = OrderDetailSteps.openFromList()

        val share = detail.findViewById<View>(R.id.ivShareBtn)
        TestBackend.awaitMain { share.visibility == View.VISIBLE }
        share.performClick()
        // No WeChat on this device: the page says so.
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "请先安装微信" }
    }
}

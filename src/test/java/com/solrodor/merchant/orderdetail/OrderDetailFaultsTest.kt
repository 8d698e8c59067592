package com.solrodor.merchant.orderdetail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AfterOrderEndpoints
import backend.OrderEndpoints
import backend.PublishMoreEndpoints
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.complaint.ComplaintDetailsActivity
import com.solrodor.merchant.complaint.ComplaintRecordActivity
import com.solrodor.merchant.complaint.ComplaintSpeedActivity
import com.solrodor.merchant.complaint.ComplaintSteps
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.modify.ModifyReceiverInfoActivity
import com.solrodor.merchant.orderdetail.modify.ModifySenderInfoActivity
import com.solrodor.merchant.settings.stockup.StockUpFunctionDialog
import com.solrodor.merchant.shunshoufu.CashierDialogActivity
import com.solrodor.merchant.widget.common.SFEditTextLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Faults of the order detail, its change pages, the complaint and the rider page: the error view of an
 * order that fails to load, the current streets, the price difference of a farther receiver, a filed
 * complaint read back, and the virtual-number confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailFaultsTest {

    /** The views under this one whose text contains [text]. */
    private fun View.withText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    private inline fun <reified T : androidx.fragment.app.Fragment> androidx.fragment.app.FragmentActivity.awaitFragment(): T {
        var fragment: T? = null
        TestBackend.awaitMain {
            fragment = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
            fragment?.view != null
        }
        return fragment!!
    }

    @Test
    fun anOrderThatFailsToLoadShowsTheErrorAndReloadsFromIt() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2401", "user_address" to "北京市朝阳区望京街5号")
        val intent = OrderDetailSteps.tapInList()

        // The stand-in is down while the page loads: the error view and its reload button show.
        val detail = TestBackend.down {
            Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get().also { page ->
                TestBackend.awaitMain { page.findViewById<View>(R.id.btn_errorblank).isShown }
            }
        }
        val reload = detail.findViewById<TextView>(R.id.btn_errorblank)
        assertEquals("重新加载", reload.text.toString())

        reload.performClick()
        with(OrderDetailSteps) { TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_receiveraddr) == "北京市朝阳区望京街5号" } }
        assertTrue(!reload.isShown)
    }

    @Test
    fun theChangePagesShowTheCurrentStreets() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2402", "ui_id" to 2, "order_status" to 2, "receiver_modifiable" to 1, "sender_modifiable" to 1,
            "user_address" to "北京市朝阳区望京街5号", "sender_address" to "北京市海淀区中关村大街1号")
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            detail.findViewById<View>(R.id.ivModifyReceiver).performClick()
            val receiver = Robolectric.buildActivity(ModifyReceiverInfoActivity::class.java, started(detail)).setup().get()
            assertEquals("北京市朝阳区望京街5号", receiver.text(R.id.tv_address))

            detail.findViewById<View>(R.id.ivModifySender).performClick()
            val sender = Robolectric.buildActivity(ModifySenderInfoActivity::class.java, started(detail)).setup().get()
            assertEquals("北京市海淀区中关村大街1号", sender.findViewById<SFEditTextLayout>(R.id.etlAddress).editText!!.text.toString())
        }
    }

    @Test
    fun aFartherReceiverAsksThePriceDifferenceWhichGoesToTheCashier() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2403", "ui_id" to 2, "order_status" to 2, "receiver_modifiable" to 1)
        PublishMoreEndpoints.ADDRESSES.clear()
        PublishMoreEndpoints.ADDRESSES["9001"] = linkedMapOf<String, Any>("address_id" to "9001", "contacts_name" to "赵六",
            "contacts_phone" to "13911110000", "address" to "北京市顺义区机场路1号", "house_nu" to "1层",
            "latitude" to 40.08, "longitude" to 116.59)
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            detail.findViewById<View>(R.id.ivModifyReceiver).performClick()
            val modify = Robolectric.buildActivity(ModifyReceiverInfoActivity::class.java, started(detail)).setup().get()
            // The receiver moves to the shop's saved address, some 20 km farther.
            modify.findViewById<View>(R.id.iv_common_address).performClick()
            val saved = modify.awaitFragment<com.solrodor.merchant.orderdetail.modify.CommonAddressBottomSheet>()
            TestBackend.awaitMain { saved.requireView().withText("北京市顺义区机场路1号").isNotEmpty() }
            saved.requireView().withText("北京市顺义区机场路1号").last().performClick()
            modify.findViewById<View>(R.id.tvComplete).performClick()

            val sheet = modify.awaitFragment<com.solrodor.merchant.orderdetail.modify.ConfirmOrderInfoBottomSheet>()
            val confirm = sheet.requireView().findViewById<TextView>(R.id.tv_confirm)
            val amount = Regex("确认并支付 (\\d+\\.\\d\\d)元").matchEntire(confirm.text)!!.groupValues[1].toDouble()
            assertTrue(amount > 30)
            confirm.performClick()
            TestBackend.awaitMain { shadowOf(modify).peekNextStartedActivity() != null }
            val toCashier = started(modify)
            assertEquals(CashierDialogActivity::class.java.name, toCashier.component!!.className)
            // Unpaid, the order keeps its receiver.
            assertEquals("北京市海淀区知春路2号", OrderEndpoints.ORDERS["2403"]!!["user_address"])
            // The cashier lists the wallet balance first, then the cashier's channels.
            val cashier = Robolectric.buildActivity(CashierDialogActivity::class.java, toCashier).setup().get()
            val channels = cashier.findViewById<RecyclerView>(R.id.rv_cashier)
            TestBackend.awaitMain { (channels.adapter?.itemCount ?: 0) > 0 }
            layout(channels)
            assertEquals("余额支付", channels.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<TextView>(R.id.tv_pay_channel_name).text.toString())
        }
    }

    @Test
    fun aFiledComplaintIsNamedShowsWhatWasFiledAndTheOrderOffersItsProgress() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2404", "ui_id" to 4, "order_status" to 4, "order_status_desc" to "已完成", "is_can_complaint" to 1)
        AfterOrderEndpoints.COMPLAINTS.clear()
        val detail = OrderDetailSteps.openFromList()
        ComplaintSteps.fileFrom(detail)

        val records = Robolectric.buildActivity(ComplaintRecordActivity::class.java).setup().get()
        val list = records.findViewById<PullToRefreshRecyclerView>(R.id.order_list).recyclerView
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(list)
        assertEquals("骑士服务问题", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_complaint_order_title).text.toString())

        // Back on the page, the order offers the complaint's progress, whose detail shows what was filed.
        OrderDetailSteps.resume(detail)
        TestBackend.awaitMain { detail.window.decorView.withText("投诉进度").isNotEmpty() }
        TestBackend.freeClickGuard()
        with(OrderDetailSteps) {
            detail.operation("投诉进度")
            TestBackend.awaitMain { shadowOf(detail).peekNextStartedActivity() != null }
            val speed = Robolectric.buildActivity(ComplaintSpeedActivity::class.java, started(detail)).setup().get()
            TestBackend.awaitMain { speed.findViewById<RecyclerView>(R.id.speedList).adapter != null }
            speed.findViewById<com.solrodor.commonui.widget.TitleView>(R.id.view_title).getmRightView().performClick()
            val details = Robolectric.buildActivity(ComplaintDetailsActivity::class.java, started(speed)).setup().get()
            val content = details.findViewById<View>(R.id.contentView)
            assertTrue(content.withText("骑士送达后未通知收件人").isNotEmpty())
            assertTrue(content.withText("13900000000").isNotEmpty())
        }
    }

    @Test
    fun aRidersVirtualNumberIsDialledFromItsConfirmButtonOnly() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2407", "ui_id" to 3, "order_status" to 3, "rider_id" to "R207", "rider_name" to "王骑士",
            "rider_phone" to "17100002407", "is_virtual" to "1", "virtual_4rider" to "尾号0000，")
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_rider_name) == "王骑士" }
            detail.findViewById<View>(R.id.ll_orderdetail_rider).performClick()
            val rider = Robolectric.buildActivity(RiderDetailsActivity::class.java, started(detail)).setup().get()
            TestBackend.awaitMain { rider.text(R.id.tv_name) == "王骑士" }

            // 取消 closes the privacy confirmation and dials nothing.
            rider.findViewById<View>(R.id.ll_call_rider).performClick()
            rider.awaitFragment<StockUpFunctionDialog>().requireView().findViewById<View>(R.id.functionDialogCancelButton).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.common_dialog_message) != null })

            // 立即拨打 goes on to the number's dial confirmation.
            rider.findViewById<View>(R.id.ll_call_rider).performClick()
            val confirm = rider.awaitFragment<StockUpFunctionDialog>().requireView()
            assertTrue(confirm.withText("尾号0000，该号码已被加密保护").isNotEmpty())
            confirm.findViewById<View>(R.id.functionDialogOkButton).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dial = ShadowDialog.getLatestDialog()
            assertEquals("17100002407", dial.findViewById<TextView>(R.id.common_dialog_message).text.toString())
            dial.findViewById<View>(R.id.common_dialog_ok).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val toDial: Intent = shadowOf(rider).nextStartedActivity
            assertEquals("tel:17100002407", toDial.data.toString())
        }
    }

    @Test
    fun theRidersNumberConfirmationClosesWhenThePageIsRecreated() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2408", "ui_id" to 3, "order_status" to 3, "rider_id" to "R208", "rider_name" to "王骑士",
            "rider_phone" to "17100002408", "is_virtual" to "1", "virtual_4rider" to "尾号0000，")
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_rider_name) == "王骑士" }
            detail.findViewById<View>(R.id.ll_orderdetail_rider).performClick()
            val page = Robolectric.buildActivity(RiderDetailsActivity::class.java, started(detail)).setup()
            TestBackend.awaitMain { page.get().text(R.id.tv_name) == "王骑士" }
            page.get().findViewById<View>(R.id.ll_call_rider).performClick()
            page.get().awaitFragment<StockUpFunctionDialog>()

            // Its config and dial action can't come back with it, so the restored one doesn't stay.
            val rider = page.recreate().get()
            TestBackend.awaitMain { rider.text(R.id.tv_name) == "王骑士" }
            assertTrue(rider.supportFragmentManager.fragments.none { it is StockUpFunctionDialog })
        }
    }
}

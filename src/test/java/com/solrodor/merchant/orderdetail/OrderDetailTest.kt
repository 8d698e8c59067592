package com.solrodor.merchant.orderdetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Shared steps of the order detail tests: an account, an order in the stand-in, the detail opened from the order list. */
object OrderDetailSteps {
    private val app get() = RuntimeEnvironment.getApplication()

    fun account(customer: Boolean) {
        TestBackend.server
        CacheManager.setAccountInfoModel(AccountInfoModel().apply {
            user_id = "10001"
            role_type = 0
            is_cuser = customer
        })
    }

    fun order(id: String, vararg fields: Pair<String, Any>): Map<String, Any> {
        OrderEndpoints.ORDERS.clear()
        @Suppress("UNCHECKED_CAST")
        return OrderEndpoints.putOrder(id, linkedMapOf(*fields) as Map<String, Any>) as Map<String, Any>
    }

    /** Opens the order list and taps the card of the order: the detail page's intent. */
    fun tapInList(): Intent {
        val list = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val recycler = list.findViewById<PullToRefreshRecyclerView>(R.id.prv_order_list).recyclerView
        TestBackend.awaitMain { (recycler.adapter?.itemCount ?: 0) > 0 }
        layout(recycler)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component!!.className)
        return intent
    }

    /** Taps the order in the order list and builds the detail page from the started intent. */
    fun openFromList(): OrderDetailActivity {
        controller = Robolectric.buildActivity(OrderDetailActivity::class.java, tapInList()).setup()
        val detail = controller!!.get()
        TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_receiveraddr).isNotEmpty() }
        return detail
    }

    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id)?.text?.toString() ?: ""

    /** The texts of the rows of the order info list. */
    fun OrderDetailActivity.rows(): List<String> {
        val list = findViewById<ListView>(R.id.lv_orderdetail_order_info)
        return (0 until list.adapter.count).map {
            val row = list.adapter.getView(it, null, list)
            row.findViewById<TextView>(R.id.tv_order_info_key).text.toString() + "=" +
                row.findViewById<TextView>(R.id.tv_order_info_value).text.toString()
        }
    }

    /** Clicks the operation bar's button with this label. */
    fun OrderDetailActivity.operation(label: String) {
        val bar = findViewById<ViewGroup>(R.id.flButton)
        val button = (0 until bar.childCount).map { bar.getChildAt(it).findViewById<TextView>(R.id.tabView) }
            .first { it.text.toString() == label }
        button.performClick()
    }

    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private var controller: ActivityController<OrderDetailActivity>? = null

    /** The detail page comes back to the front (the screen on top of it closed). */
    fun resume(@Suppress("UNUSED_PARAMETER") detail: OrderDetailActivity) {
        controller!!.pause().resume()
    }
}

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {

    @Test
    fun theOrderListOpensTheDetailOfTheOrderTheStandInHolds() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2001", "user_address" to "北京市朝阳区望京街5号", "user_name" to "王五",
            "shop_address" to "北京市海淀区中关村大街1号", "shop_pay_price" to 18.5, "ui_id" to 2, "order_status" to 2)

        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            assertEquals("北京市海淀区中关村大街1号", detail.text(R.id.tv_orderdetail_senderaddr))
            assertEquals("北京市朝阳区望京街5号", detail.text(R.id.tv_orderdetail_receiveraddr))
            assertEquals("取件中", detail.text(R.id.tv_orderdetail_status))
            assertTrue(detail.rows().toString(), detail.rows().contains("配送金额=18.5元"))
            assertTrue(detail.rows().contains("顺丰订单=2001"))
        }
    }

    @Test
    fun cancellingWithAReasonCancelsTheOrderInTheStandInAndOnThePage() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2002")
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            detail.operation("取消订单")
            val toCancel = started(detail)
            assertEquals(NewCancelReasonActivity::class.java.name, toCancel.component!!.className)
            val cancel = Robolectric.buildActivity(NewCancelReasonActivity::class.java, toCancel).setup().get()
            val reasons = cancel.findViewById<RecyclerView>(R.id.cancelReasonListRv)
            TestBackend.awaitMain { (reasons.adapter?.itemCount ?: 0) > 0 }
            layout(reasons)
            reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            cancel.findViewById<View>(R.id.cancelReasonConfirmTv).performClick()
            // The order was paid: the stand-in tells its refund, which the page shows before it closes.
            var refund: androidx.fragment.app.Fragment? = null
            TestBackend.awaitMain {
                refund = cancel.supportFragmentManager.findFragmentByTag(com.evrario.lib.nxdesign.dialog.NXDialog.TAG)
                refund?.view != null
            }
            val texts = ArrayList<View>().also { refund!!.requireView().findViewsWithText(it, "已支付的12.5元将原路退回", View.FIND_VIEWS_WITH_TEXT) }
            assertEquals(1, texts.size)
            ArrayList<View>().also { refund!!.requireView().findViewsWithText(it, "我知道了", View.FIND_VIEWS_WITH_TEXT) }.last().performClick()
            TestBackend.awaitMain { cancel.isFinishing }
        }
        assertEquals(5, OrderEndpoints.ORDERS["2002"]!!["ui_id"])
        assertEquals("2", OrderEndpoints.ORDERS["2002"]!!["cancel_reason_id"])

        // Back on the page, it reloads and shows the order cancelled.
        OrderDetailSteps.resume(detail)
        with(OrderDetailSteps) { TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_status) == "已取消" } }
    }

    @Test
    fun thePriceDetailListsTheCharges() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2003", "ui_id" to 2, "order_status" to 2)
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            val list = detail.findViewById<ListView>(R.id.lv_orderdetail_order_info)
            val row = list.adapter.getView(detail.rows().indexOfFirst { it.startsWith("配送金额") }, null, list)
            row.findViewById<TextView>(R.id.tv_order_info_action).performClick()
            val price = Robolectric.buildActivity(OrderPriceDetailActivity::class.java, started(detail)).setup().get()
            assertEquals("12.5元", price.text(R.id.tv_order_price_detail_money))
            val charges = price.findViewById<ListView>(R.id.lv_order_price_detail)
            val lines = (0 until charges.adapter.count).map {
                val line = charges.adapter.getView(it, null, charges)
                line.findViewById<TextView>(R.id.tv_price_item_title).text.toString() + " " +
                    line.findViewById<TextView>(R.id.tv_price_item_price).text.toString()
            }
            assertEquals(listOf("基础运费 10元", "距离加价 2.5元"), lines)
        }
    }

    @Test
    fun theRiderPageBlocksAndUnblocksTheRider() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2004", "ui_id" to 3, "order_status" to 3, "rider_id" to "R204")
        OrderEndpoints.BLOCKED_RIDERS.clear()
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_rider_name).isNotEmpty() }
            detail.findViewById<View>(R.id.ll_orderdetail_rider).performClick()
            val toRider = started(detail)
            assertEquals(RiderDetailsActivity::class.java.name, toRider.component!!.className)
            val rider = Robolectric.buildActivity(RiderDetailsActivity::class.java, toRider).setup().get()
            // The layout already says 屏蔽骑士: wait for the loaded card (the rider's name) before the tap.
            TestBackend.awaitMain { rider.text(R.id.tv_name) == "李四" }
            assertEquals("屏蔽骑士", rider.text(R.id.tv_button))

            rider.findViewById<View>(R.id.tv_button).performClick()
            var sheet: BlockRiderBottomSheet? = null
            TestBackend.awaitMain {
                sheet = rider.supportFragmentManager.findFragmentByTag("BlockRiderBottomSheet") as BlockRiderBottomSheet?
                sheet?.view != null
            }
            val reasons = sheet!!.requireView().findViewById<ViewGroup>(R.id.ll_block_reasons)
            (reasons.getChildAt(0) as android.widget.CheckBox).isChecked = true
            sheet!!.requireView().findViewById<View>(R.id.tv_block_confirm).performClick()
            TestBackend.awaitMain { rider.text(R.id.tv_button) == "取消屏蔽" }
            assertEquals("服务态度差", OrderEndpoints.BLOCKED_RIDERS["R204"])

            rider.findViewById<View>(R.id.tv_button).performClick()
            var dialog: androidx.fragment.app.Fragment? = null
            TestBackend.awaitMain {
                dialog = rider.supportFragmentManager.findFragmentByTag(com.evrario.lib.nxdesign.dialog.NXDialog.TAG)
                dialog?.view != null
            }
            val unblock = ArrayList<View>()
            dialog!!.requireView().findViewsWithText(unblock, "取消屏蔽", View.FIND_VIEWS_WITH_TEXT)
            unblock.last().performClick()
            TestBackend.awaitMain { rider.text(R.id.tv_button) == "屏蔽骑士" }
            assertTrue(OrderEndpoints.BLOCKED_RIDERS.isEmpty())
        }
    }

    @Test
    fun modifyingTheReceiversPhoneGoesThroughTheConfirmSheetAndShowsTheNewPhone() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2005", "ui_id" to 2, "order_status" to 2, "receiver_modifiable" to 1)
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            assertEquals("13900000000", detail.text(R.id.tv_orderdetail_receiverphone))
            detail.findViewById<View>(R.id.ivModifyReceiver).performClick()
            val toModify = started(detail)
            assertEquals(com.solrodor.merchant.orderdetail.modify.ModifyReceiverInfoActivity::class.java.name, toModify.component!!.className)
            val modify = Robolectric.buildActivity(com.solrodor.merchant.orderdetail.modify.ModifyReceiverInfoActivity::class.java, toModify).setup().get()
            modify.findViewById<com.solrodor.commonui.widget.QuickDelEditView>(R.id.etPhone).setText("13911112222")
            modify.findViewById<View>(R.id.tvComplete).performClick()
            var sheet: androidx.fragment.app.Fragment? = null
            TestBackend.awaitMain {
                sheet = modify.supportFragmentManager.findFragmentByTag("ConfirmOrderInfoBottomSheet")
                sheet?.view != null
            }
            val root = sheet!!.requireView()
            assertEquals("13911112222", root.findViewById<TextView>(R.id.user_phone).text.toString())
            root.findViewById<View>(R.id.tv_confirm).performClick()
            TestBackend.awaitMain { modify.isFinishing }
            assertEquals("13911112222", OrderEndpoints.ORDERS["2005"]!!["user_phone"])

            resume(detail)
            TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_receiverphone) == "13911112222" }
        }
    }

    @Test
    fun theCancelPagesRuleLinkOpensTheRulePage() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2007")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewCancelReasonActivity.launch(host, false, "2007", "U2007", "P2007", "", true, "0", "1")
        val cancel = Robolectric.buildActivity(NewCancelReasonActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/order/getcancelreasonlist") != null &&
            (cancel.findViewById<RecyclerView>(R.id.cancelReasonListRv).adapter?.itemCount ?: 0) > 0 }
        cancel.findViewById<View>(R.id.cancelReasonRuleLayout).performClick()
        val rule = shadowOf(cancel).nextStartedActivity
        assertEquals(com.solrodor.merchant.base.WebViewActivity::class.java.name, rule.component!!.className)
        assertEquals(TestBackend.server.url() + "/static/cancel_rule.html", rule.getStringExtra("url"))
    }
}

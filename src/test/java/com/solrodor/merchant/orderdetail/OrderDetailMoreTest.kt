package com.solrodor.merchant.orderdetail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import backend.OrderBlockEndpoints
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.modify.ModifyReceiverInfoActivity
import com.solrodor.merchant.orderdetail.modify.ModifySearchAddressActivity
import com.solrodor.merchant.orderdetail.modify.ModifySenderInfoActivity
import com.solrodor.merchant.orderdetail.modify.PoiSearchResultConfirmActivity
import com.solrodor.merchant.orderdetail.view.FeedbackItemView
import com.solrodor.merchant.orderdetail.view.OrderDetailCompensationView
import com.solrodor.merchant.orderdetail.view.OrderDetailFeedbackView
import com.solrodor.merchant.orderdetail.view.OrderDetailQuestionView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The detail page's other blocks and actions: the evaluation carousel, the compensation block,
 * confirming a scan payment, sending a pending order, changing the sender, searching a new receiver
 * address and the refund detail.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailMoreTest {

    /** The views under this one whose text contains [text]. */
    private fun View.withText(text: String): List<View> =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    @Test
    fun ratingTheRiderOfAFinishedOrderIsKeptAndShownAgainOnTheNextLoad() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2601", "ui_id" to 4, "order_status" to 4, "order_status_desc" to "已完成")
        OrderBlockEndpoints.EVALUATIONS.clear()
        val detail = OrderDetailSteps.openFromList()

        val feedback = detail.findViewById<OrderDetailFeedbackView>(R.id.feedbackView)
        TestBackend.awaitMain { feedback.evaluationList?.isNotEmpty() == true }
        assertEquals(2, detail.findViewById<OrderDetailQuestionView>(R.id.orderDetailQuestionView).questionList!!.size)
        OrderDetailSteps.layout(feedback)
        feedback.withText("满意").first { (it as TextView).text == "满意" }.performClick()
        TestBackend.awaitMain { OrderBlockEndpoints.EVALUATIONS["2601"] != null }
        assertEquals(mapOf("rider_service" to "satisfied"), OrderBlockEndpoints.EVALUATIONS["2601"])

        // Back on the page, it reloads and the carousel shows the kept choice.
        val before = feedback.evaluationList
        OrderDetailSteps.resume(detail)
        TestBackend.awaitMain { feedback.evaluationList !== before }
        OrderDetailSteps.layout(feedback)
        val pager = feedback.findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as ViewGroup
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<FeedbackItemView>().single()
        assertEquals(listOf(true, false), page.model!!.value!!.map { it.isConfirm })
        assertTrue(page.withText("✓满意").isNotEmpty())
    }

    @Test
    fun theCompensationBlockShowsTheOrdersCompensation() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2602", "ui_id" to 3, "order_status" to 3, "activity_result" to mapOf(
            "is_pop_windows" to "0",
            "activity_info" to mapOf("accept_over_info" to listOf(mapOf(
                "key" to "over_time", "content" to "超时10分钟，赔付2元", "label" to "赔付说明", "info_short" to "已赔付")))))
        val detail = OrderDetailSteps.openFromList()

        val compensation = detail.findViewById<OrderDetailCompensationView>(R.id.orderDetailCompensationView)
        TestBackend.awaitMain { compensation.visibility == View.VISIBLE }
        val content = compensation.findViewById<RecyclerView>(R.id.contentRv)
        OrderDetailSteps.layout(content)
        val row = content.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("超时10分钟，赔付2元", row.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("已赔付", row.findViewById<TextView>(R.id.tvInfo).text.toString())

        // The over-time title's arrow opens the rule page with the type's number, as the person-direct one does (1).
        val titles = compensation.findViewById<RecyclerView>(R.id.titleRv)
        OrderDetailSteps.layout(titles)
        titles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivCompensateTitleMore).performClick()
        assertTrue(shadowOf(detail).nextStartedActivity.getStringExtra("url")!!.endsWith("&compensate_type=0"))
    }

    @Test
    fun confirmingTheScanPaymentIsKeptAndTheButtonGoesOnTheNextLoad() {
        // A new small-B merchant, whose receiver paid the goods by scanning its code.
        TestBackend.server
        CacheManager.setAccountInfoModel(AccountInfoModel().apply {
            user_id = "10001"
            role_type = 1
            is_shop = false
            is_cuser = false
        })
        OrderDetailSteps.order("2603", "ui_id" to 3, "order_status" to 3, "scan_pay_detail" to mapOf("scan_pay_money" to "25",
            "scan_pay_url" to mapOf("alipay" to TestBackend.server.url() + "/static/qr_alipay.png", "wechat" to "")))
        val detail = OrderDetailSteps.openFromList()

        val confirm = detail.findViewById<View>(R.id.tv_orderdetail_confirm_payment)
        assertEquals(View.VISIBLE, confirm.visibility)
        with(OrderDetailSteps) { assertTrue(detail.rows().contains("扫码付款=25元")) }
        confirm.performClick()
        var dialog: androidx.fragment.app.Fragment? = null
        TestBackend.awaitMain {
            dialog = detail.supportFragmentManager.findFragmentByTag(NXDialog.TAG)
            dialog?.view != null
        }
        assertTrue(dialog!!.requireView().withText("是否收到￥25货款?").isNotEmpty())
        dialog!!.requireView().withText(detail.getString(R.string.payment)).last().performClick()
        TestBackend.awaitMain { OrderEndpoints.ORDERS["2603"]!!["scan_pay_confirmed"] == 1 }

        OrderDetailSteps.resume(detail)
        TestBackend.awaitMain { confirm.visibility == View.GONE }
    }

    @Test
    fun sendingAPendingOrderDispatchesItAndClosesThePage() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2604", "info_type" to 2)
        val detail = OrderDetailSteps.openFromList()

        val send = detail.findViewById<View>(R.id.tv_orderdetail_send)
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "发单成功" }
        assertEquals(0, OrderEndpoints.ORDERS["2604"]!!["info_type"])
        assertEquals(1, OrderEndpoints.ORDERS["2604"]!!["ui_id"])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(detail.isFinishing)
    }

    @Test
    fun modifyingTheSendersPhoneGoesThroughTheConfirmSheetAndShowsTheNewPhone() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2605", "ui_id" to 2, "order_status" to 2, "sender_modifiable" to 1)
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            assertEquals("13800000000", detail.text(R.id.tv_orderdetail_senderphone))
            detail.findViewById<View>(R.id.ivModifySender).performClick()
            val toModify = started(detail)
            assertEquals(ModifySenderInfoActivity::class.java.name, toModify.component!!.className)
            val modify = Robolectric.buildActivity(ModifySenderInfoActivity::class.java, toModify).setup().get()
            modify.findViewById<QuickDelEditView>(R.id.etPhone).setText("13822223333")
            modify.findViewById<View>(R.id.tvComplete).performClick()
            var sheet: androidx.fragment.app.Fragment? = null
            TestBackend.awaitMain {
                sheet = modify.supportFragmentManager.findFragmentByTag("ConfirmOrderInfoBottomSheet")
                sheet?.view != null
            }
            sheet!!.requireView().findViewById<View>(R.id.tv_confirm).performClick()
            TestBackend.awaitMain { modify.isFinishing }
            assertEquals("13822223333", OrderEndpoints.ORDERS["2605"]!!["sender_phone"])

            resume(detail)
            TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_senderphone) == "13822223333" }
        }
    }

    @Test
    fun searchingTheReceiversNewAddressListsPlacesAndOpensTheMapToConfirmOne() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2607", "ui_id" to 2, "order_status" to 2, "receiver_modifiable" to 1)
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            detail.findViewById<View>(R.id.ivModifyReceiver).performClick()
            val modify = Robolectric.buildActivity(ModifyReceiverInfoActivity::class.java, started(detail)).setup().get()
            modify.findViewById<View>(R.id.tv_address).performClick()
            val toSearch = started(modify)
            assertEquals(ModifySearchAddressActivity::class.java.name, toSearch.component!!.className)
            val search = Robolectric.buildActivity(ModifySearchAddressActivity::class.java, toSearch).setup().get()
            search.findViewById<QuickDelEditView>(R.id.et_address_search_input).setText("望京SOHO")
            val results = search.findViewById<PullToRefreshRecyclerView>(R.id.rv_search_address).recyclerView
            // The page first searched the current street; wait for the typed keyword's places.
            TestBackend.awaitMain {
                layout(results)
                results.findViewHolderForAdapterPosition(0)?.itemView?.withText("望京SOHO")?.isNotEmpty() == true
            }
            results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val toConfirm = started(search)
            assertEquals(PoiSearchResultConfirmActivity::class.java.name, toConfirm.component!!.className)
            assertEquals("望京SOHO", (toConfirm.getSerializableExtra("address") as AddressListItemModel).address)
        }
    }

    @Test
    fun theRefundDetailOfACancelledOrderListsItsRows() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2606", "ui_id" to 5, "order_status" to 5, "order_status_desc" to "已取消", "can_cancel" to 0,
            "refund_detail" to mapOf("top_list" to mapOf("status" to "退款成功", "status_desc" to "12.5元已原路退回"),
                "detail_list" to listOf(mapOf("title" to "退款金额", "text" to "12.5元", "is_focus" to "1", "desc_url" to ""))))
        val detail = OrderDetailSteps.openFromList()

        with(OrderDetailSteps) {
            TestBackend.freeClickGuard()
            detail.operation("退款明细")
            val refund = Robolectric.buildActivity(RefundDetailActivity::class.java, started(detail)).setup().get()
            assertEquals("退款成功", refund.text(R.id.tvRefundStatus))
            assertEquals("12.5元已原路退回", refund.text(R.id.tvRefundStatusDesc))
            val list = refund.findViewById<ListView>(R.id.nosclRefundDetail)
            val row = list.adapter.getView(0, null, list)
            assertEquals("退款金额", row.findViewById<TextView>(R.id.tvRefundDetailName).text.toString())
            assertEquals("12.5元", row.findViewById<TextView>(R.id.tvRefundDetailValue).text.toString())
            assertEquals(View.GONE, row.findViewById<View>(R.id.ivRefundDetail).visibility)
        }
    }
}

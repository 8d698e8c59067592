package com.solrodor.merchant.orderdetail

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.network.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Rules the cancel and modify jobs rest on: no reason chosen, nothing changed. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailRulesTest {

    @Test
    fun cancellingWithoutAReasonIsRefusedAndTheOrderStays() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2401")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        NewCancelReasonActivity.launch(host, false, "2401", "U2401", "P2401", "", true, "0", "1")
        val cancel = Robolectric.buildActivity(NewCancelReasonActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TestBackend.awaitMain { (cancel.findViewById<RecyclerView>(R.id.cancelReasonListRv).adapter?.itemCount ?: 0) > 0 }

        cancel.findViewById<View>(R.id.cancelReasonConfirmTv).performClick()
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "请选择取消原因" }
        assertFalse(cancel.isFinishing)
        assertEquals(1, OrderEndpoints.ORDERS["2401"]!!["ui_id"])
    }

    @Test
    fun modifyingTheReceiverWithNothingChangedSendsNothing() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2402", "ui_id" to 2, "order_status" to 2, "receiver_modifiable" to 1)
        val detail = OrderDetailSteps.openFromList()
        detail.findViewById<View>(R.id.ivModifyReceiver).performClick()
        val modify = Robolectric.buildActivity(com.solrodor.merchant.orderdetail.modify.ModifyReceiverInfoActivity::class.java,
            shadowOf(detail).nextStartedActivity).setup().get()

        modify.findViewById<View>(R.id.tvComplete).performClick()
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "您还未更新信息" }
        assertNull(TestBackend.server.last("/basic/order/modifyorderinfo")?.takeIf { it.param("order_id") == "2402" })
        assertFalse(modify.isFinishing)
    }

    @Test
    fun aCancelPageKeepsItsOrderWhenAnotherOneIsStarted() {
        OrderDetailSteps.account(customer = false)
        OrderDetailSteps.order("2491")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CancelReasonSBActivity.start(host, false, "2491", "U2491")
        val cancel = Robolectric.buildActivity(CancelReasonSBActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        CancelReasonSBActivity.start(host, false, "2492", "U2492")
        val reasons = cancel.findViewById<RecyclerView>(R.id.cancelReasonListRv)
        TestBackend.awaitMain { (reasons.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(reasons)

        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        cancel.findViewById<View>(R.id.cancelReasonConfirmTv).performClick()
        // The page's answer, a refund dialog, is closed before the checks, so no window of this page stays.
        var refund: androidx.fragment.app.Fragment? = null
        TestBackend.awaitMain {
            refund = cancel.supportFragmentManager.findFragmentByTag(com.evrario.lib.nxdesign.dialog.NXDialog.TAG)
            refund?.view != null
        }
        ArrayList<View>().also { refund!!.requireView().findViewsWithText(it, "我知道了", View.FIND_VIEWS_WITH_TEXT) }.last().performClick()
        TestBackend.awaitMain { cancel.isFinishing }
        assertEquals("2491", TestBackend.server.last("/crm/mobile/order/cancelorder")!!.param("order_id"))
        assertEquals(CacheManager.getPublishInfoModel().shop_id.toString(), TestBackend.server.last("/crm/mobile/order/cancelorder")!!.param("shop_id"))
    }
}

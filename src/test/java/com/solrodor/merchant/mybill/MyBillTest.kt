package com.solrodor.merchant.mybill

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.AfterOrderEndpoints
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My bills: the stub entry lists the transactions, and a stub is opened for the chosen ones. */
@RunWith(RobolectricTestRunner::class)
class MyBillTest {

    @Test
    fun theBillPageListsTheBillsAndAStubIsOpened() {
        OrderDetailSteps.account(customer = true)
        OrderDetailSteps.order("2201")
        AfterOrderEndpoints.STUBS_SENT.clear()

        val bill = Robolectric.buildActivity(MyBillActivity::class.java).setup().get()
        bill.findViewById<View>(R.id.activity_my_bill_layout_stub).performClick()
        val toStub = shadowOf(bill).nextStartedActivity
        assertEquals(OpenStubActivity::class.java.name, toStub.component!!.className)
        val stub = Robolectric.buildActivity(OpenStubActivity::class.java, toStub).setup().get()
        val list = stub.findViewById<PullToRefreshRecyclerView>(R.id.prv_invoice_list).recyclerView
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)

        stub.findViewById<View>(R.id.ll_stub_choose_all).performClick()
        assertEquals("1", stub.findViewById<TextView>(R.id.tv_stub_choose_count).text.toString())
        stub.findViewById<EditText>(R.id.activity_stub_et_email_address).setText("finance@example.com")
        TestBackend.freeClickGuard()
        stub.findViewById<View>(R.id.tv_stub_choose_confirm).performClick()
        TestBackend.awaitMain { shadowOf(stub).peekNextStartedActivity() != null }
        assertEquals(StubOpenSucActivity::class.java.name, shadowOf(stub).nextStartedActivity.component!!.className)
        assertEquals("2201", AfterOrderEndpoints.STUBS_SENT.last()["order_ids"])
        assertEquals("finance@example.com", AfterOrderEndpoints.STUBS_SENT.last()["email"])
    }
}

package com.solrodor.merchant.monthcard

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.AfterOrderEndpoints
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A monthly-account card is added (number checked, company name) and then listed. */
@RunWith(RobolectricTestRunner::class)
class MonthCardTest {

    @Test
    fun aCardIsAddedAndListed() {
        OrderDetailSteps.account(customer = false)
        AfterOrderEndpoints.MONTH_CARDS.clear()

        val add = Robolectric.buildActivity(MonthCardAddActivity::class.java).setup().get()
        add.findViewById<EditText>(R.id.et_verifycode_input).setText("0123456789")
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/monthcard/checkmonthcard") != null }
        add.findViewById<QuickDelEditView>(R.id.et_activity_monthcard_add_company_name).setText("示例物流有限公司")
        add.findViewById<View>(R.id.tv_monthcard_add_confirm).performClick()
        TestBackend.awaitMain { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals("示例物流有限公司", AfterOrderEndpoints.MONTH_CARDS["0123456789"])

        val list = Robolectric.buildActivity(MonthCardListActivity::class.java).setup().get()
        val recycler = list.findViewById<PullToRefreshRecyclerView>(R.id.prv_monthcard_list).recyclerView
        TestBackend.awaitMain { (recycler.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(recycler)
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("0123456789", row.findViewById<TextView>(R.id.tv_month_card_number).text.toString())
        assertEquals("示例物流有限公司", row.findViewById<TextView>(R.id.tv_month_card_company).text.toString())
    }
}

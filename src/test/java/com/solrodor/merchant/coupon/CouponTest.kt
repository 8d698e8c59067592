package com.solrodor.merchant.coupon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AfterOrderEndpoints
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My coupons: the stand-in's usable coupons, the expired one in the expired list, a code exchanged for a coupon. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun titles(recycler: RecyclerView): List<String> {
        OrderDetailSteps.layout(recycler)
        return (0 until recycler.adapter!!.itemCount).mapNotNull {
            recycler.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_coupon_title)?.text?.toString()
        }
    }

    @Test
    fun theListShowsTheCouponsTheExpiredListTheExpiredOneAndACodeExchangesForACoupon() {
        OrderDetailSteps.account(customer = false)
        AfterOrderEndpoints.EXCHANGE_CODES["SF7788"] = 6.0

        CouponListActivity.start(app, true)
        val controller = Robolectric.buildActivity(CouponListActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = controller.get()
        val coupons = list.findViewById<RecyclerView>(R.id.rv_coupon_list)
        TestBackend.awaitMain { (coupons.adapter?.itemCount ?: 0) > 0 }
        assertTrue(titles(coupons).toString(), titles(coupons).contains("满20减5"))
        assertTrue(!titles(coupons).contains("新客立减3元"))

        // The expired list.
        list.findViewById<View>(R.id.tv_coupon_list_outdate).performClick()
        val outdate = Robolectric.buildActivity(CouponOutdateListActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val expired = outdate.findViewById<PullToRefreshRecyclerView>(R.id.ptrvCouponOutdate).recyclerView
        TestBackend.awaitMain { (expired.adapter?.itemCount ?: 0) > 0 }
        assertTrue(titles(expired).toString(), titles(expired).contains("新客立减3元"))

        // A code exchanged: the result page shows the new coupon, and the list has it.
        list.findViewById<View>(R.id.tv_coupon_list_exchange).performClick()
        val exchange = Robolectric.buildActivity(ExchangeCouponActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        exchange.findViewById<QuickDelEditView>(R.id.fragment_exchange_coupon_et_code).setText("SF7788")
        exchange.findViewById<View>(R.id.tv_exchange_coupon_confirm).performClick()
        TestBackend.awaitMain { exchange.isFinishing }
        val result = Robolectric.buildActivity(CouponResultActivity::class.java, shadowOf(exchange).nextStartedActivity).setup().get()
        val got = result.findViewById<PullToRefreshRecyclerView>(R.id.prv_fragment_exchange_coupon).recyclerView
        assertTrue(titles(got).toString(), titles(got).contains("兑换券6元"))

        controller.pause().resume()
        TestBackend.awaitMain { titles(coupons).contains("兑换券6元") }
    }

    @Test
    fun choosingACouponForAnOrderWithNoneChosenBeforeReturnsIt() {
        OrderDetailSteps.account(customer = false)
        // The order page passes the price's usable coupons and, when none was chosen before, no
        // chosen coupon (the screen used to answer "数据错误" and close then).
        val usable = AfterOrderEndpoints.COUPONS.filter { it["status"] == 0 }
        val intent = android.content.Intent(app, CouponChooseActivity::class.java)
            .putExtra("intent_coupon_listmodel", com.google.gson.Gson().toJson(usable))
        val controller = Robolectric.buildActivity(CouponChooseActivity::class.java, intent).setup()
        val choose = controller.get()
        assertTrue(!choose.isFinishing)
        val recycler = choose.findViewById<PullToRefreshRecyclerView>(R.id.prv_coupon_list).recyclerView
        OrderDetailSteps.layout(recycler)
        val row = (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_coupon_title).text.toString() == "满20减5" }
        row.performClick()
        assertTrue(choose.isFinishing)
        assertEquals(200, shadowOf(choose).resultCode)
        val chosen = com.google.gson.Gson().fromJson(shadowOf(choose).resultIntent.getStringExtra("result_select_coupon"),
            com.solrodor.merchant.model.CouponListItemModel::class.java)
        assertEquals("满20减5", chosen.coupon_title)
        assertEquals(5.0, chosen.amount!!.toDouble(), 0.001)
    }
}

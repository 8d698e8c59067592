package com.solrodor.merchant.mainpage

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.mainpage.orderlist.OrderListAdapter
import com.solrodor.merchant.mainpage.orderlist.OrderTab
import com.solrodor.merchant.mainpage.search.SearchActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.OrderListItemModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shop's order list (by tab) and the order search, against the orders the stand-in holds. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {

    @Before
    fun setUp() {
        TestBackend.server
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(TestBackend.server.state.account), AccountInfoModel::class.java))
        OrderEndpoints.ORDERS.clear()
        OrderEndpoints.putOrder("3001", mapOf("user_address" to "知春路2号"))
        OrderEndpoints.putOrder("3002", mapOf("ui_id" to 3, "order_status" to 3, "order_status_desc" to "配送中", "user_address" to "朝阳路3号"))
        OrderEndpoints.putOrder("3003", mapOf("ui_id" to 4, "order_status" to 4, "order_status_desc" to "已完成"))
    }

    private fun ids(list: RecyclerView): List<String?> =
        (list.adapter as OrderListAdapter).dataList.filterIsInstance<OrderListItemModel>().map { it.sftc_order_id }

    @Test
    fun theOrderListShowsTheOrdersByTabAndOpensOne() {
        val page = Robolectric.buildActivity(OrderListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderListActivity::class.java)).setup().get()
        val list = page.findViewById<PullToRefreshRecyclerView>(R.id.prv_order_list).recyclerView
        TestBackend.awaitMain { ids(list).size == 3 }
        assertEquals(OrderTab.ALL.value, TestBackend.server.last("/crm/mobile/order/getorderlist").param("order_type"))

        // 配送中
        val tabs = page.findViewById<LinearLayout>(R.id.ll_order_tabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.first { it.text == "配送中" }.performClick()
        TestBackend.awaitMain { ids(list) == listOf("3002") }

        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2400)
        val card = list.getChildAt(0)
        assertEquals("配送中", card.findViewById<TextView>(R.id.tv_orderlist_status).text.toString())
        card.performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("3002", detail.getStringExtra("order_id"))
    }

    @Test
    fun theSearchFindsAnOrderByItsNumber() {
        // The page runs the query in its box each time it shows (onResume): the number typed, the
        // page comes back to the front.
        val page = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val search = page.get()
        shadowOf(Looper.getMainLooper()).idle()
        search.findViewById<EditText>(R.id.et_activity_search_c).setText("3002")
        page.pause().resume()
        val list = search.findViewById<PullToRefreshRecyclerView>(R.id.prv_search_list).recyclerView
        TestBackend.awaitMain { list.adapter is OrderListAdapter && ids(list).isNotEmpty() }
        assertEquals(listOf("3002"), ids(list))
        assertEquals("3002", TestBackend.server.last("/crm/mobile/order/getorderlist")!!.param("search_condition"))
    }
}

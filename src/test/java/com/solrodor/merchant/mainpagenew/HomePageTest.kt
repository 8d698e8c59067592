package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import backend.HomeMoreEndpoints
import backend.OrderEndpoints
import com.solrodor.merchant.R
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoView
import com.solrodor.merchant.mainpagenew.view.CTitleView
import com.solrodor.merchant.mainpagenew.view.OrderProcessingTipView
import com.solrodor.merchant.model.PublishPriceItemModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.publishorder.MoneyInputActivity
import com.solrodor.merchant.publishordernew.RemarkInputActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The home page after login (MainPageMapActivity), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        signIn(customer = false)
    }

    @Test
    fun shopHomeShowsTheShopAddressAndThePriceOfReceiverAndWeight() {
        val home = openHome()
        val card = home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        TestBackend.awaitMain { card.findViewById<TextView>(R.id.tv_address_send_addr).text.contains("中关村大街1号") }
        assertEquals(View.VISIBLE, card.visibility)

        // The receiver row opens the address page; its result fills the card and the price comes.
        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(ReceiverAddressInfoActivity::class.java.name, started.intent.component!!.className)
        assertEquals(4098, started.requestCode)
        shadowOf(home).receiveResult(started.intent, 200, addressResult("知春路2号", 39.97, 116.33))
        TestBackend.awaitMain { price(home) == "15元" }
        assertEquals("知春路2号  2层", card.findViewById<TextView>(R.id.tv_address_receive_addr).text.toString())

        // Another receiver (the photo of an order also comes back as 4098), farther away.
        shadowOf(home).receiveResult(started.intent, 200, addressResult("朝阳路3号", 39.95, 116.36))
        TestBackend.awaitMain { price(home) == "21.8元" }

        // The goods row's wheel: 3 kg.
        home.findViewById<View>(R.id.rl_view_orderinfo_cargo).performClick()
        val wheel = shadowOf(app).latestPopupWindow.contentView
        wheel.findViewById<NumberPicker>(R.id.np_wheel_second).value = 2
        wheel.findViewById<View>(R.id.tv_wheel_confirm).performClick()
        TestBackend.awaitMain { price(home) == "23.8元" }
        assertEquals("3000", TestBackend.server.last("/crm/mobile/order/getcreateprice").param("product_weight"))

        // The price detail opens with the stand-in's items.
        home.findViewById<View>(R.id.iv_price_detail).performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ll_publish_price_container).visibility)
        val items = home.findViewById<ListView>(R.id.lv_publish_price).adapter
        assertEquals(3, items.count)
        assertEquals("重量加价", (items.getItem(2) as PublishPriceItemModel).title)
        assertEquals("2.00元", (items.getItem(2) as PublishPriceItemModel).price)
    }

    private fun priceRequests() = TestBackend.server.received().count { it.path == "/crm/mobile/order/getcreateprice" }

    @Test
    fun orderRowsTakeTheResultsOfThePagesTheyOpen() {
        val asked = priceRequests()
        val home = openHome()
        val card = home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        TestBackend.awaitMain { card.findViewById<TextView>(R.id.tv_address_send_addr).text.isNotEmpty() }
        // No receiver yet: no price is asked for.
        assertEquals(asked, priceRequests())
        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val address = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(address.intent, 200, addressResult("知春路2号", 39.97, 116.33))
        TestBackend.awaitMain { price(home).isNotEmpty() }
        assertEquals(asked + 1, priceRequests())

        // 备注 (RemarkInputActivity returns the text under its resultKey)
        home.findViewById<View>(R.id.rl_view_orderinfo_remark).performClick()
        val remark = shadowOf(home).nextStartedActivityForResult
        assertEquals(RemarkInputActivity::class.java.name, remark.intent.component!!.className)
        shadowOf(home).receiveResult(remark.intent, 200, Intent().putExtra(RemarkInputActivity.resultKey, "小心轻放"))
        assertEquals("小心轻放", home.findViewById<TextView>(R.id.tv_view_orderinfo_remark).text.toString())
        // A remark doesn't change the price: it isn't asked for again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(asked + 1, priceRequests())

        // 大额订单 (MoneyInputActivity returns "money_input_result"); the price is asked again with it in cents.
        val before = TestBackend.server.received().size
        home.findViewById<View>(R.id.rl_view_orderinfo_bigorder).performClick()
        val money = shadowOf(home).nextStartedActivityForResult
        assertEquals(MoneyInputActivity::class.java.name, money.intent.component!!.className)
        shadowOf(home).receiveResult(money.intent, 200, Intent().putExtra("money_input_result", "50"))
        assertEquals("50元", home.findViewById<TextView>(R.id.tv_view_orderinfo_bigorder).text.toString())
        TestBackend.awaitMain {
            TestBackend.server.received().drop(before).any { it.path == "/crm/mobile/order/getcreateprice" }
        }
        assertEquals("5000", TestBackend.server.last("/crm/mobile/order/getcreateprice").param("product_total_price"))

        // An amount with cents is asked for to the cent.
        val cents = TestBackend.server.received().size
        TestBackend.freeClickGuard()
        home.findViewById<View>(R.id.rl_view_orderinfo_bigorder).performClick()
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, 200, Intent().putExtra("money_input_result", "1.13"))
        TestBackend.awaitMain {
            TestBackend.server.received().drop(cents).any { it.path == "/crm/mobile/order/getcreateprice" }
        }
        assertEquals("113", TestBackend.server.last("/crm/mobile/order/getcreateprice").param("product_total_price"))
    }

    @Test
    fun publishingSendsTheShopsOrderAndTheHomeStartsOver() {
        OrderEndpoints.ORDERS.clear()
        val home = openHome()
        val card = home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        TestBackend.awaitMain { card.findViewById<TextView>(R.id.tv_address_send_addr).text.isNotEmpty() }
        home.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("请先填写收件地址", ShadowToast.getTextOfLatestToast())

        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val address = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(address.intent, 200, addressResult("知春路2号", 39.97, 116.33))
        TestBackend.awaitMain { price(home).isNotEmpty() }
        home.findViewById<View>(R.id.tv_publish).performClick()
        TestBackend.awaitMain { ShadowToast.getTextOfLatestToast() == "发单成功" }

        val order = OrderEndpoints.ORDERS.values.single()
        assertEquals("知春路2号", order["user_address"])
        assertEquals("30001", order["shop_id"])
        assertEquals("", card.findViewById<TextView>(R.id.tv_address_receive_addr).text.toString())
        val banner = home.findViewById<OrderProcessingTipView>(R.id.view_mainpage_processing_tip)
        TestBackend.awaitMain { banner.visibility == View.VISIBLE }
    }

    @Test
    fun processingBannerShowsTheOrdersInProgressAndOpensThem() {
        OrderEndpoints.ORDERS.clear()
        OrderEndpoints.putOrder("2001", mapOf("order_status_desc" to "派单中"))
        val home = openHome()
        val banner = home.findViewById<OrderProcessingTipView>(R.id.view_mainpage_processing_tip)
        TestBackend.awaitMain { banner.visibility == View.VISIBLE }
        assertEquals("派单中", banner.findViewById<TextView>(R.id.tvInfo).text.toString())
        banner.performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("2001", detail.getStringExtra("order_id"))

        OrderEndpoints.putOrder("2002", mapOf("ui_id" to 3, "order_status" to 3, "order_status_desc" to "配送中"))
        Thread.sleep(600) // the banner takes one tap per 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        TestBackend.awaitMain { banner.findViewById<TextView>(R.id.tvInfo).text.toString() == "2单正在进行" }
        banner.performClick()
        assertEquals(OrderListActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun homePopUpsShowOneAfterAnother() {
        HomeMoreEndpoints.INFORM["protocol_notification"] = mapOf("title" to "协议变更", "content" to "服务协议已更新",
            "button_title" to "同意", "protocols" to listOf(mapOf("protocol_name" to "服务协议", "protocol_url" to "https://example.com/p")))
        HomeMoreEndpoints.INFORM["skyrain_notification"] = mapOf("sky_text" to "送您一张券", "sky_url" to "https://example.com/s")
        try {
            val home = openHome() as FragmentActivity
            fun alert() = home.supportFragmentManager.findFragmentByTag("AlertFragment")?.view
            TestBackend.awaitMain { alert()?.findViewById<TextView>(R.id.tv_alert_title)?.text == "协议变更" }
            assertEquals("同意", alert()!!.findViewById<TextView>(R.id.tv_alert_confirm).text.toString())
            alert()!!.findViewById<View>(R.id.tv_alert_confirm).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("福利到账", alert()!!.findViewById<TextView>(R.id.tv_alert_title).text.toString())
            alert()!!.findViewById<View>(R.id.tv_alert_confirm).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, home.supportFragmentManager.findFragmentByTag("AlertFragment"))
        } finally {
            HomeMoreEndpoints.INFORM.clear()
        }
    }

    @Test
    fun aCustomerPicksACityFromTheTitle() {
        signIn(customer = true)
        val home = openHome()
        val title = home.findViewById<CTitleView>(R.id.view_mainpage_c_title)
        title.findViewById<View>(R.id.tvCityName).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(NewUserCityChooseActivity::class.java.name, started.intent.component!!.className)
        assertEquals(MainPageFragment.REQUEST_CITY, started.requestCode)

        val chooser = Robolectric.buildActivity(NewUserCityChooseActivity::class.java, started.intent).setup().get()
        val list = chooser.findViewById<com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView>(R.id.prv_city).recyclerView
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) == 5 }
        list.layoutNow()
        val shanghai = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_city_name).text == "上海市" }
        shanghai.performClick()
        assertTrue(chooser.isFinishing)
        val result = shadowOf(chooser).resultIntent
        assertEquals("上海市", result.getStringExtra("extra_city"))

        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals("上海市", title.findViewById<TextView>(R.id.tvCityName).text.toString())
    }

    private fun RecyclerView.layoutNow() {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 2400)
    }
}

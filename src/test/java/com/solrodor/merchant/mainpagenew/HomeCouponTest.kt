package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.view.View
import android.widget.TextView
import backend.AfterOrderEndpoints
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.coupon.CouponChooseActivity
import com.solrodor.merchant.mainpagenew.view.MainPageAddressInfoView
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.EncoreHelper
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The coupons and red packets of a price on the home (customer and new individual merchant). */
@RunWith(RobolectricTestRunner::class)
class HomeCouponTest {

    private val held = ArrayList(AfterOrderEndpoints.COUPONS)

    /** The account holds two usable coupons, one past its validity, and a red packet (use_form 2). */
    @Before
    fun setUp() {
        TestBackend.server
        val now = System.currentTimeMillis() / 1000
        fun coupon(id: String, title: String, amount: Double, useForm: Int, end: Long = now + 86400) = mutableMapOf<String, Any>(
            "coupon_id" to id, "unique_id" to id, "coupon_title" to title, "amount" to amount, "status" to 0,
            "use_form" to useForm, "coupon_type" to 1, "start_time" to now - 86400, "end_time" to end)
        AfterOrderEndpoints.COUPONS.clear()
        AfterOrderEndpoints.COUPONS.addAll(listOf(coupon("C1", "满20减5", 5.0, 1), coupon("C3", "立减3元", 3.0, 1),
            coupon("C4", "过期券", 4.0, 1, now - 60), coupon("R1", "红包2元", 2.0, 2)))
    }

    @After
    fun tearDown() {
        AfterOrderEndpoints.COUPONS.clear()
        AfterOrderEndpoints.COUPONS.addAll(held)
    }

    private fun hint(home: Activity, id: Int) = home.findViewById<TextView>(id).hint?.toString()

    @Test
    fun aCustomerChoosesACouponOfThePriceAndThePriceDropsByIt() {
        val home = customerHomeWithAddresses()
        TestBackend.awaitMain { hint(home, R.id.tv_view_orderinfo_coupon) == "2张可用" }
        assertEquals("1个可用", hint(home, R.id.tv_view_orderinfo_red_packet))

        // The coupon row opens the chooser with the price's coupons (no red packet, none out of date).
        home.findViewById<View>(R.id.rl_view_orderinfo_coupon).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(CouponChooseActivity::class.java.name, started.intent.component!!.className)
        val choose = Robolectric.buildActivity(CouponChooseActivity::class.java, started.intent).setup().get()
        val list = choose.findViewById<PullToRefreshRecyclerView>(R.id.prv_coupon_list).recyclerView
        OrderDetailSteps.layout(list)
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(3, rows.size) // the chooser's first row, then the two coupons
        rows.first { it.findViewById<TextView>(R.id.tv_coupon_title).text.toString() == "立减3元" }.performClick()
        shadowOf(home).receiveResult(started.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)

        TestBackend.awaitMain { price(home) == "12元" }
        assertEquals("立减3元", home.findViewById<TextView>(R.id.tv_view_orderinfo_coupon).text.toString())
    }

    @Test
    fun aNewIndividualMerchantsPriceFollowsTheReceiverWithTheRedPacketInItsOwnList() {
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(TestBackend.server.state.account)
            .apply { put("role_type", 1); put("is_shop", false) }), AccountInfoModel::class.java))
        val controller = Robolectric.buildActivity(MainPageMapActivity::class.java).setup()
        val home = controller.get()
        fun encore(lat: String, lng: String) {
            val detail = Robolectric.buildActivity(Activity::class.java).setup().get()
            EncoreHelper.encore(detail, OrderDetailModel().apply {
                user_address = "知春路2号"; user_lat = lat; user_lng = lng; user_name = "张三"; user_phone = "13900000000"
            })
            controller.newIntent(shadowOf(detail).nextStartedActivity)
        }
        TestBackend.awaitMain { home.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address).senderLat > 0 }
        encore("39.97", "116.33")
        TestBackend.awaitMain { price(home) == "15元" }
        assertEquals("2张可用", hint(home, R.id.tv_view_orderinfo_coupon))
        assertEquals("1个可用", hint(home, R.id.tv_view_orderinfo_red_packet))
        encore("39.95", "116.36")
        TestBackend.awaitMain { price(home) == "21.8元" }
    }
}

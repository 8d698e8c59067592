package com.solrodor.merchant.coupon

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import com.solrodor.merchant.publishordernew.oneclick.OneClickPublishActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An SB account's order page (one-click publish): choosing a coupon through its coupon row lowers the price. */
@RunWith(RobolectricTestRunner::class)
class CouponOrderPriceTest {

    @Test
    fun choosingACouponForAnOrderLowersItsPriceByTheCouponsAmount() {
        TestBackend.server
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 1; is_shop = false; city_name = "北京市" })
        CacheManager.setPublishInfoModel(PublishInfoModel().apply {
            shop_id = 30001
            product_type_info = listOf(ProductTypeModel().apply { product_type = 1; product_name = "餐饮"; weight_upper = 20.0 })
            default_address = AddressListItemModel().apply {
                address = "北京市海淀区中关村大街1号"; shop_name = "示例商户"; contacts_phone = "13800000000"
                latitude = 39.98; longitude = 116.31
            }
        })
        // The order as OneClickPublishActivity.start hands it over.
        val order = JSONObject().put("user_address", "北京市海淀区知春路2号").put("user_name", "张三")
            .put("user_phone", "13900000000").put("user_lat", "39.97").put("user_lng", "116.33")
            .put("order_from", "1").put("third_from_order_type", "1")
        val toPublish = Intent(RuntimeEnvironment.getApplication(), OneClickPublishActivity::class.java)
            .putExtra("oneclickdata", order.toString())
        val publish = Robolectric.buildActivity(OneClickPublishActivity::class.java, toPublish).setup().get()
        val price = publish.findViewById<TextView>(R.id.tv_mainpage_price_oneclick)
        TestBackend.awaitMain { publish.findViewById<TextView>(R.id.tv_view_orderinfo_coupon).hint?.endsWith("张可用") == true }
        val before = price.text.toString().removeSuffix("元").toDouble()

        // The coupon row opens the chooser with the quote's coupons (request 4104).
        publish.findViewById<View>(R.id.rl_view_orderinfo_coupon).performClick()
        val started = shadowOf(publish).nextStartedActivityForResult
        assertEquals(CouponChooseActivity::class.java.name, started.intent.component!!.className)
        assertEquals(4104, started.requestCode)
        val choose = Robolectric.buildActivity(CouponChooseActivity::class.java, started.intent).setup().get()
        val recycler = choose.findViewById<PullToRefreshRecyclerView>(R.id.prv_coupon_list).recyclerView
        OrderDetailSteps.layout(recycler)
        (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_coupon_title).text.toString() == "满20减5" }.performClick()
        assertTrue(choose.isFinishing)
        val chosen = Gson().fromJson(shadowOf(choose).resultIntent.getStringExtra("result_select_coupon"), CouponListItemModel::class.java)
        shadowOf(publish).receiveResult(started.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)

        // The new quote names the coupon, and the price shown drops by its amount.
        TestBackend.awaitMain { price.text.toString().removeSuffix("元").toDoubleOrNull() != before }
        assertEquals(before - chosen.amount!!, price.text.toString().removeSuffix("元").toDouble(), 0.001)
        assertTrue(TestBackend.server.last("/crm/mobile/individual/precreateorder")!!.param("marketing_detail").contains(chosen.couponID!!))
    }
}

package com.solrodor.merchant.publishordernew.oneclick

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.OrderEndpoints
import backend.PublishMoreEndpoints
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.hybrid.OneClickHybridActivity
import com.solrodor.merchant.hybrid.OneClickWebFragment
import com.solrodor.merchant.mainpagenew.openHome
import com.solrodor.merchant.mainpagenew.signIn
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.publishordernew.RemarkInputActivity
import com.solrodor.merchant.shunshoufu.CashierNewActivity
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A platform order from the one-click list is published by an SB account against the backend
 * stand-in: the list opens the platform page, the page opens the order's publish page, which
 * quotes it, takes a remark, publishes it and sends the merchant to the cashier; the pay stand-ins answer unpaid,
 * so the order stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class OneClickPublishTest {

    @Test
    fun aPlatformOrderIsQuotedPublishedAndLeftUnpaidAtTheCashier() {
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
        CacheManager.setEleOneClickPublishInfo("{\"bound\":1}")

        // The list (user centre's entry) opens the platform's order page.
        val list = Robolectric.buildActivity(OneClickListActivity::class.java).setup().get()
        list.findViewById<View>(R.id.layout_oneclick_ele).performClick()
        val hybrid = Robolectric.buildActivity(OneClickHybridActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()

        // The page opens one of its orders through its native link.
        val order = JSONObject().put("user_address", "北京市海淀区知春路2号").put("user_name", "张三")
            .put("user_phone", "13900000000").put("user_lat", "39.97").put("user_lng", "116.33")
            .put("order_from", "1").put("ele_order_id", "E20261218").put("third_from_order_type", "1")
        val page = hybrid.supportFragmentManager.findFragmentByTag("webFragment") as OneClickWebFragment
        page.handleCustomURL("sficmc://native/publishordernew.oneclick.OneClickPublishActivity?oneclickdata=" + Uri.encode(order.toString()))
        val toPublish = shadowOf(hybrid).nextStartedActivity
        assertEquals(OneClickPublishActivity::class.java.name, toPublish.component!!.className)

        val publish = Robolectric.buildActivity(OneClickPublishActivity::class.java, toPublish).setup().get()
        val price = publish.findViewById<TextView>(R.id.tv_mainpage_price_oneclick)
        TestBackend.awaitMain { price.text.toString().contains("15") }
        // A remark for the rider, through the remark page (request 4099).
        publish.findViewById<View>(R.id.rl_view_orderinfo_remark).performClick()
        val toRemark = shadowOf(publish).nextStartedActivity
        val remark = Robolectric.buildActivity(RemarkInputActivity::class.java, toRemark).setup().get()
        remark.findViewById<EditText>(R.id.et_remark_input).setText("放门口")
        remark.findViewById<View>(R.id.tv_remark_confirm).performClick()
        shadowOf(publish).receiveResult(toRemark, shadowOf(remark).resultCode, shadowOf(remark).resultIntent)

        publish.findViewById<View>(R.id.tv_mainpage_publish_oneclick).performClick()
        TestBackend.awaitMain { shadowOf(publish).peekNextStartedActivity() != null }

        val created = PublishMoreEndpoints.CREATED.entries.last()
        assertEquals("张三", created.value["user_name"])
        assertEquals("E20261218", created.value["third_from_order_id"])
        assertEquals("放门口", created.value["remark"])
        assertEquals(8, OrderEndpoints.ORDERS[created.key]!!["ui_id"])
        val toCashier = shadowOf(publish).nextStartedActivity
        assertEquals(CashierNewActivity::class.java.name, toCashier.component!!.className)
        Robolectric.buildActivity(CashierNewActivity::class.java, toCashier).setup()
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/individual/getpaychannel") != null }
        assertEquals("P" + created.key, TestBackend.server.last("/crm/mobile/individual/getpaychannel")!!.param("process_id"))
        assertFalse(CashierNewActivity.isPaymentDone())
    }

    @Test
    fun aShopsPlatformOrderWithoutAnExtensionShowsTheReceiversPhoneAlone() {
        TestBackend.server
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { is_shop = true; city_name = "北京市" })
        CacheManager.setPublishInfoModel(PublishInfoModel().apply {
            shop_id = 30001; shop_name = "示例门店"; address_lat = "39.98"; address_lng = "116.31"
            product_type_info = listOf(ProductTypeModel().apply { product_type = 1; product_name = "餐饮"; weight_upper = 20.0 })
        })
        // The platform's order as its page hands it over, with no ext_num at all.
        val order = JSONObject().put("user_address", "北京市海淀区知春路2号").put("user_name", "张三")
            .put("user_phone", "13722223333").put("user_lat", "39.97").put("user_lng", "116.33")
        val publish = Robolectric.buildActivity(OneClickPublishActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OneClickPublishActivity::class.java).putExtra("oneclickdata", order.toString())).setup().get()
        assertEquals("张三 13722223333", publish.findViewById<TextView>(R.id.tv_address_receive_info).text.toString())
    }

    /** The activity the app starts next, as [type]. */
    private fun <T : android.app.Activity> next(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aShopsOneKgPlatformOrderIsPricedAsOneKgWithTheReceiversPhone() {
        val account = TestBackend.server.state.account
        account["is_click_order"] = 1
        try {
            // Login state, home, Me, the one-click entry and the platform's order page.
            signIn(customer = false)
            val home = openHome()
            TestBackend.awaitMain { CacheManager.getPublishInfoModel().product_type_info?.isNotEmpty() == true }
            home.findViewById<View>(R.id.iv_mainpage_person).performClick()
            next(UserCenterNewActivity::class.java).findViewById<View>(R.id.my_one_send_view).performClick()
            next(OneClickListActivity::class.java).findViewById<View>(R.id.layout_oneclick_ele).performClick()
            val hybrid = next(OneClickHybridActivity::class.java)
            // The page hands over its order as the platform sends it (ext_num empty: no extension).
            val order = JSONObject().put("user_address", "北京市海淀区知春路2号").put("user_name", "张三")
                .put("user_phone", "13722223333").put("ext_num", "").put("user_lat", "39.97").put("user_lng", "116.33")
                .put("order_from", "1").put("ele_order_id", "E1").put("third_from_order_type", "1")
            (hybrid.supportFragmentManager.findFragmentByTag("webFragment") as OneClickWebFragment)
                .handleCustomURL("sficmc://native/publishordernew.oneclick.OneClickPublishActivity?oneclickdata=" + Uri.encode(order.toString()))
            val publish = next(OneClickPublishActivity::class.java)

            // No weight chosen: 1 kg, sent in grams and priced as 1 kg.
            val desc = publish.findViewById<TextView>(R.id.tv_mainpage_price_desc_oneclick)
            TestBackend.awaitMain { desc.text.isNotEmpty() }
            assertEquals("1000", TestBackend.server.last("/crm/mobile/order/getcreateprice")!!.param("product_weight"))
            assertEquals("1kg   2.0km", desc.text.toString())
            assertEquals("15元", publish.findViewById<TextView>(R.id.tv_mainpage_price_oneclick).text.toString())
            assertEquals("张三 13722223333", publish.findViewById<TextView>(R.id.tv_address_receive_info).text.toString())
        } finally {
            account.remove("is_click_order")
        }
    }
}

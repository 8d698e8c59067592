package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.OrderEndpoints
import backend.PublishMoreEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.mainpagenew.view.MainPageAddressInfoView
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.EncoreHelper
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoNewActivity
import com.solrodor.merchant.publishordernew.address.SenderAddressInfoNewActivity
import com.solrodor.merchant.shunshoufu.CashierNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The home page of a customer account (CPublishFragment): its address card, price and order; and
 * the price of a new individual merchant (SmallBPublishFragment).
 */
@RunWith(RobolectricTestRunner::class)
class CustomerHomePageTest {

    @Before
    fun setUp() {
        TestBackend.server
        // A customer (is_cuser) has no shop; the order is a 帮我送 one.
        val account = HashMap(TestBackend.server.state.account)
        account["is_cuser"] = true
        account["is_shop"] = false
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(account), AccountInfoModel::class.java))
        CacheManager.setServiceType(CustomerAddressInfoView.TypeEnum.Give)
        CacheManager.setPublishInfoModel(PublishInfoModel())
    }

    /** The home, once the customer's publish info (getuserinfo) has come. */
    private fun openHome(): Activity {
        val home = Robolectric.buildActivity(MainPageMapActivity::class.java).setup().get()
        TestBackend.awaitMain { CacheManager.getPublishInfoModel().pick_time_reserve == 45 }
        return home
    }

    @Test
    fun aCustomerSeesThePriceOfSenderAndReceiverAndPaysTheOrderAtTheCashier() {
        OrderEndpoints.ORDERS.clear()
        val home = openHome()
        val card = home.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address)

        card.findViewById<View>(R.id.sendView).performClick()
        val sender = shadowOf(home).nextStartedActivityForResult
        assertEquals(SenderAddressInfoNewActivity::class.java.name, sender.intent.component!!.className)
        assertEquals(4097, sender.requestCode)
        shadowOf(home).receiveResult(sender.intent, Activity.RESULT_OK, addressResult("中关村大街1号", 39.98, 116.31, "李四", "13800000000"))

        // No receiver yet: publishing asks for it.
        home.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("请先填写收件地址", ShadowToast.getTextOfLatestToast())

        card.findViewById<View>(R.id.receiverView).performClick()
        val receiver = shadowOf(home).nextStartedActivityForResult
        assertEquals(ReceiverAddressInfoNewActivity::class.java.name, receiver.intent.component!!.className)
        assertEquals(4098, receiver.requestCode)
        shadowOf(home).receiveResult(receiver.intent, Activity.RESULT_OK, addressResult("知春路2号", 39.97, 116.33, "张三", "13900000000"))
        TestBackend.awaitMain { price(home) == "15元" }
        val asked = TestBackend.server.last("/na/order/precreateorder")
        assertTrue(asked.param("sender")!!.contains("\"lat\":\"39.98\""))
        assertEquals("1", asked.param("service_type"))

        home.findViewById<View>(R.id.tv_publish).performClick()
        // The address pages started before are in the started list too.
        TestBackend.awaitMain {
            generateSequence { shadowOf(home).nextStartedActivity }.any { it.component?.className == CashierNewActivity::class.java.name }
        }
        val order = OrderEndpoints.ORDERS.values.single()
        assertEquals("知春路2号", order["user_address"])
        assertEquals("李四", order["sender_name"])
        assertEquals("待支付", order["order_status_desc"])
    }

    @Test
    fun aPastedAddressIsRecognisedOnTheReceiverPageAndComesBackToTheHome() {
        PublishMoreEndpoints.rangeLat = 39.908692
        PublishMoreEndpoints.rangeLng = 116.397477
        PublishMoreEndpoints.rangeMetres = 30000.0
        val home = openHome()
        val card = home.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address)
        card.findViewById<View>(R.id.receiverView).performClick()
        val started = shadowOf(home).nextStartedActivityForResult

        val page = Robolectric.buildActivity(ReceiverAddressInfoNewActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<EditText>(R.id.etClipInfo).setText("王五，13700000000，北京市海淀区知春路2号3层")
        page.findViewById<View>(R.id.tvConfirmSmartCase).performClick()
        TestBackend.awaitMain { page.findViewById<TextView>(R.id.tvAddress1).text.toString() == "海淀区知春路2号" }
        assertEquals("3层", page.findViewById<EditText>(R.id.etAddressDetails).text.toString())
        assertEquals("王五", page.findViewById<EditText>(R.id.etName).text.toString())
        assertEquals("13700000000", page.findViewById<EditText>(R.id.etPhone).text.toString())

        page.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(page.isFinishing)
        shadowOf(home).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("海淀区知春路2号  3层", card.findViewById<View>(R.id.receiverView).findViewById<TextView>(R.id.tvAddress).text.toString())
    }

    @Test
    fun aNewIndividualMerchantIsPricedWhenAnOrdersReceiverComesBack() {
        // role_type 1 (0 KA, 1 individual, 2 city errand) without a shop: a new individual merchant.
        val account = HashMap(TestBackend.server.state.account)
        account["role_type"] = 1
        account["is_shop"] = false
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(account), AccountInfoModel::class.java))
        val controller = Robolectric.buildActivity(MainPageMapActivity::class.java).setup()
        val home = controller.get()
        val card = home.findViewById<MainPageAddressInfoView>(R.id.view_mainpage_address)
        TestBackend.awaitMain { card.senderLat > 0 }

        // 再来一单 (EncoreHelper) brings the home back with the order's receiver.
        val detail = Robolectric.buildActivity(Activity::class.java).setup().get()
        EncoreHelper.encore(detail, OrderDetailModel().apply {
            user_address = "知春路2号"
            user_lat = "39.97"
            user_lng = "116.33"
            user_name = "张三"
            user_phone = "13900000000"
        })
        controller.newIntent(shadowOf(detail).nextStartedActivity)
        TestBackend.awaitMain { price(home) == "15元" }
        val asked = TestBackend.server.last("/crm/mobile/individual/precreateorder")
        assertTrue(asked.param("receiver")!!.contains("知春路2号"))
        assertTrue(asked.param("sender")!!.contains("中关村大街1号"))
    }
}

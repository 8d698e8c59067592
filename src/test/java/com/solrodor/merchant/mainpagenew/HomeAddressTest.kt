package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.OrderEndpoints
import backend.PublishMoreEndpoints
import com.evrario.antispam.AntiSpamReporter
import com.google.gson.Gson
import com.miravio.pass.core.PassAccountStore
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoView
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.orderdetail.modify.PoiSearchResultConfirmActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoNewActivity
import com.solrodor.merchant.publishordernew.address.SenderAddressInfoNewActivity
import com.solrodor.merchant.publishordernew.address.SenderAndReceiverAddressSugActivity
import com.solrodor.merchant.utils.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home's sender and receiver (shop card and customer card) and the address pages they open. */
@RunWith(RobolectricTestRunner::class)
class HomeAddressTest {

    @Before
    fun setUp() {
        TestBackend.server
        PassAccountStore.setStoken("stoken-of-the-merchant")
        PublishMoreEndpoints.rangeMetres = 30000.0
    }

    /** The home of the stand-in's account (a shop), or of a customer once its publish info has come. */
    private fun openHome(customer: Boolean): Activity {
        val account = HashMap(TestBackend.server.state.account)
        if (customer) {
            account["is_cuser"] = true
            account["is_shop"] = false
            CacheManager.setServiceType(CustomerAddressInfoView.TypeEnum.Give)
            CacheManager.setPublishInfoModel(PublishInfoModel())
        }
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(account), AccountInfoModel::class.java))
        val home = Robolectric.buildActivity(MainPageMapActivity::class.java).setup().get()
        if (customer) TestBackend.awaitMain { CacheManager.getPublishInfoModel().pick_time_reserve == 45 }
        return home
    }

    /** The [page] that [from] started, created from its intent. */
    private fun <T : Activity> next(from: Activity, page: Class<T>): T {
        var started: Intent? = null
        TestBackend.awaitMain {
            started = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == page.name }
            started != null
        }
        return Robolectric.buildActivity(page, started).setup().get()
    }

    /** On the suggestion page: the first place found for [keyword], on the confirm page it opens. */
    private fun pick(sug: SenderAndReceiverAddressSugActivity, keyword: String): PoiSearchResultConfirmActivity {
        TestBackend.awaitMain { sug.findViewById<TextView>(R.id.tv_mainpage_sug_city).text.toString() == "北京市" }
        sug.findViewById<EditText>(R.id.et_mainpage_sug_input).setText(keyword)
        val list = sug.findViewById<PullToRefreshRecyclerView>(R.id.rv_search_address).recyclerView
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        list.layoutNow()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return next(sug, PoiSearchResultConfirmActivity::class.java)
    }

    @Test
    fun aFilledReceiverOnTheShopHomeOpensItsFormAgainToBeChanged() {
        val home = openHome(customer = false)
        val card = home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        TestBackend.awaitMain { card.findViewById<TextView>(R.id.tv_address_send_addr).text.isNotEmpty() }
        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val first = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(first.intent, 200, addressResult("学院路5号", 39.99, 116.35, "李雷", "13600000000"))

        Thread.sleep(600) // a row takes one tap per 500 ms
        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val again = shadowOf(home).nextStartedActivityForResult
        assertEquals(4098, again.requestCode)
        val form = Robolectric.buildActivity(ReceiverAddressInfoActivity::class.java, again.intent).setup().get()
        assertEquals("学院路5号", form.findViewById<TextView>(R.id.tv_address_edit_poi).text.toString())
        assertEquals("李雷", form.findViewById<EditText>(R.id.et_address_edit_name).text.toString())
    }

    @Test
    fun aSenderPickedOnTheCustomersSenderPageLeavesTheHomesReceiver() {
        PublishMoreEndpoints.ADDRESSES["9002"] = mutableMapOf<String, Any>("address_id" to "9002", "city_name" to "北京市",
            "latitude" to 39.96, "longitude" to 116.32, "contacts_name" to "孙七", "contacts_phone" to "13100000000", "address" to "海淀路3号")
        val home = openHome(customer = true)
        val card = home.findViewById<CustomerAddressInfoView>(R.id.view_mainpage_c_address)
        card.findViewById<View>(R.id.receiverView).performClick()
        val receiver = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(receiver.intent, Activity.RESULT_OK, addressResult("五道口7号", 39.99, 116.34, "韩梅梅", "13500000000"))
        val receiverText = { card.findViewById<View>(R.id.receiverView).findViewById<TextView>(R.id.tvAddress).text.toString() }
        assertEquals("五道口7号  2层", receiverText())

        card.findViewById<View>(R.id.sendView).performClick()
        val senderPage = next(home, SenderAddressInfoNewActivity::class.java)
        senderPage.findViewById<View>(R.id.tvAddress1).performClick()
        val confirm = pick(next(senderPage, SenderAndReceiverAddressSugActivity::class.java), "中关村")
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        TestBackend.awaitMain { confirm.isFinishing } // the pick is posted to the sender page
        assertEquals("五道口7号  2层", receiverText())
    }

    @Test
    fun theReceiversSuggestionIsConfirmedAsAReceiver() {
        val home = openHome(customer = true)
        home.findViewById<View>(R.id.receiverView).performClick()
        val receiverPage = next(home, ReceiverAddressInfoNewActivity::class.java)
        receiverPage.findViewById<View>(R.id.ll_titlebar).performClick()
        val confirm = pick(next(receiverPage, SenderAndReceiverAddressSugActivity::class.java), "颐和园")
        assertEquals("确认地址", confirm.findViewById<TextView>(R.id.tv_confirm).text.toString())
        val checks = TestBackend.server.received().size
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        TestBackend.awaitMain { TestBackend.server.received().drop(checks).any { it.path == "/crm/mobile/user/judgeopen" } }
        assertEquals("2", TestBackend.server.last("/crm/mobile/user/judgeopen").param("address_type"))
    }

    @Test
    fun aNewCustomersSenderPageOpensAndASavedAddressIsTakenWithConfirm() {
        PublishMoreEndpoints.ADDRESSES.clear()
        val home = openHome(customer = true)
        home.findViewById<View>(R.id.sendView).performClick()
        val empty = next(home, SenderAddressInfoNewActivity::class.java)

        // The page again, as the sender row opens it, with one saved address.
        PublishMoreEndpoints.ADDRESSES["9001"] = mutableMapOf<String, Any>("address_id" to "9001", "city_name" to "北京市", "latitude" to 39.95,
            "longitude" to 116.30, "contacts_name" to "王芳", "contacts_phone" to "13300000000", "address" to "苏州街9号",
            "house_nu" to "6层", "is_default" to 0)
        val page = Robolectric.buildActivity(SenderAddressInfoNewActivity::class.java, empty.intent).setup().get()
        val saved = page.findViewById<RecyclerView>(R.id.rv_common_address)
        TestBackend.awaitMain { (saved.adapter?.itemCount ?: 0) == 1 }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.rv_common_address).visibility)
        saved.layoutNow()
        saved.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestBackend.awaitMain { page.findViewById<TextView>(R.id.tvAddress1).text.toString() == "苏州街9号" }
        page.findViewById<View>(R.id.confirm).performClick()
        TestBackend.awaitMain { page.isFinishing }
        assertEquals("6层", shadowOf(page).resultIntent.getStringExtra("result_addr_detail"))
    }

    @Test
    fun eachAddressPageOfTheCustomersHomeOpensWithItsOwnSide() {
        PublishMoreEndpoints.ADDRESSES.clear()
        PublishMoreEndpoints.ADDRESSES["9001"] = mutableMapOf<String, Any>("address_id" to "9001", "city_name" to "北京市", "latitude" to 39.95,
            "longitude" to 116.30, "contacts_name" to "王芳", "contacts_phone" to "13300000000", "address" to "苏州街9号", "house_nu" to "6层", "is_default" to 0)
        val home = openHome(customer = true)
        home.findViewById<View>(R.id.receiverView).performClick()
        val receiver = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(receiver.intent, Activity.RESULT_OK, addressResult("五道口7号", 39.99, 116.34, "韩梅梅", "13500000000"))

        home.findViewById<View>(R.id.sendView).performClick()
        val senderPage = next(home, SenderAddressInfoNewActivity::class.java)
        val saved = senderPage.findViewById<RecyclerView>(R.id.rv_common_address)
        TestBackend.awaitMain { (saved.adapter?.itemCount ?: 0) == 1 }
        assertEquals("", senderPage.findViewById<EditText>(R.id.etName).text.toString())
        saved.layoutNow()
        saved.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestBackend.awaitMain { senderPage.findViewById<TextView>(R.id.tvAddress1).text.toString() == "苏州街9号" }
        senderPage.findViewById<View>(R.id.confirm).performClick()
        TestBackend.awaitMain { senderPage.isFinishing }
        shadowOf(home).receiveResult(senderPage.intent, Activity.RESULT_OK, shadowOf(senderPage).resultIntent)

        Thread.sleep(600) // a row takes one tap per 500 ms
        home.findViewById<View>(R.id.receiverView).performClick()
        val receiverPage = next(home, ReceiverAddressInfoNewActivity::class.java)
        assertEquals("五道口7号", receiverPage.findViewById<TextView>(R.id.tvAddress1).text.toString())
        assertEquals("韩梅梅", receiverPage.findViewById<EditText>(R.id.etName).text.toString())
    }

    @Test
    fun theReceiverPageListsTheReceiversOfEarlierOrders() {
        OrderEndpoints.putOrder("7001", mapOf("user_name" to "赵六", "user_phone" to "13200000000",
            "user_address" to "北京市海淀区清华东路8号", "user_house_num" to "2号楼", "user_lat" to "40.00", "user_lng" to "116.35"))
        val home = openHome(customer = true)
        home.findViewById<View>(R.id.receiverView).performClick()
        val page = next(home, ReceiverAddressInfoNewActivity::class.java)
        val history = page.findViewById<RecyclerView>(R.id.rv_history_address)
        TestBackend.awaitMain { (history.adapter?.itemCount ?: 0) > 0 }
        history.layoutNow()
        val first = history.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("北京市海淀区清华东路8号 2号楼", first.findViewById<TextView>(R.id.tv_history_item_address).text.toString())
        assertEquals("赵六 13200000000", first.findViewById<TextView>(R.id.tv_history_item_contact).text.toString())
        OrderEndpoints.ORDERS.remove("7001")
    }

    @Test
    fun aClosedConfirmPageNoLongerReportsTheLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PermissionUtils.locationPermissions().toTypedArray())
        LocationManager.init(app)
        val address = AddressListItemModel().apply { address = "中关村"; latitude = 39.98; longitude = 116.31 }
        Robolectric.buildActivity(PoiSearchResultConfirmActivity::class.java,
            Intent(app, PoiSearchResultConfirmActivity::class.java).putExtra("address", address)).setup().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        System.setProperty("stub.location", "22.5431,114.0579,广东省,深圳市,福田区,深南大道")
        LocationManager.requestLocation(object : LocationListener {
            override fun onLocationChanged(location: SFLocation) {}
            override fun onLocationError(type: SFLocationErrorEnum, msg: String) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("stub.location")
        assertNotEquals("22.5431", AntiSpamReporter.latitude)
    }

    private fun RecyclerView.layoutNow() {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 2400)
    }
}

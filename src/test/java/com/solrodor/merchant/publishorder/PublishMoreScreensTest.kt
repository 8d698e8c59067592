package com.solrodor.merchant.publishorder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PublishMoreEndpoints
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.mainpage.orderlist.OrderListActivity
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.orderdetail.OrderDetailSteps
import com.solrodor.merchant.orderdetail.OrderDetailSteps.operation
import com.solrodor.merchant.orderdetail.OrderDetailSteps.rows
import com.solrodor.merchant.orderdetail.modify.PoiSearchAddressActivity
import com.solrodor.merchant.poichoose.PoiChooseActionActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressSugActivity
import com.solrodor.merchant.publishordernew.address.SearchLocationBymapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * More publish screens from where the app opens them: the map pick of a receiver (from the address
 * suggestion page), and the insurance and the re-posting of an existing order (from the order
 * detail).
 */
@RunWith(RobolectricTestRunner::class)
class PublishMoreScreensTest {

    @Test
    fun aPlacePickedOnTheMapReturnsToTheReceiverForm() {
        TestBackend.server
        LocationManager.init(RuntimeEnvironment.getApplication())
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 1; is_shop = false; is_cuser = false })
        CacheManager.setPublishInfoModel(PublishInfoModel().apply { shop_id = 30001 })
        PublishMoreEndpoints.rangeLat = 39.908692
        PublishMoreEndpoints.rangeLng = 116.397477
        PublishMoreEndpoints.rangeMetres = 30000.0
        // The receiver form as the home page opens it, and its suggestion page; a search there
        // makes places near the device.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReceiverAddressInfoActivity.launchFromActivity(home)
        val form = Robolectric.buildActivity(ReceiverAddressInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        form.findViewById<View>(R.id.tv_address_edit_poi).performClick()
        val sug = Robolectric.buildActivity(ReceiverAddressSugActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        TestBackend.awaitMain { sug.findViewById<TextView>(R.id.tv_mainpage_sug_city).text.toString() == "北京市" }
        sug.findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).setText("王府井")
        sug.findViewById<View>(R.id.map_search).performClick()
        val map = Robolectric.buildActivity(SearchLocationBymapActivity::class.java, shadowOf(sug).nextStartedActivity).setup().get()

        // The map opens at the device's place, then the address text's search moves it to a place
        // found there, whose surroundings fill the list.
        val header = map.findViewById<TextView>(R.id.address_name)
        TestBackend.awaitMain { header.text.toString() == "东长安街" }
        map.findViewById<View>(R.id.address).performClick()
        val toSearch = shadowOf(map).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(PoiSearchAddressActivity::class.java, toSearch).setup().get()
        val found = search.findViewById<RecyclerView>(R.id.rv_poi_search_result)
        TestBackend.awaitMain { (found.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(found)
        found.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(map).receiveResult(toSearch, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("王府井", header.text.toString())

        // Around the new point the device's own place is a neighbour in the list; it is picked.
        val list = map.findViewById<PullToRefreshRecyclerView>(R.id.near_address_list).recyclerView
        TestBackend.awaitMain { "东长安街" in titles(list) }
        list.findViewHolderForAdapterPosition(titles(list).indexOf("东长安街"))!!.itemView.performClick()

        // In the delivery range: the place goes to the form and the suggestion page closes.
        TestBackend.awaitMain { map.isFinishing }
        assertEquals("2", TestBackend.server.last("/crm/mobile/individual/judgeopen").param("address_type"))
        assertEquals("东长安街", form.findViewById<TextView>(R.id.tv_address_edit_poi).text.toString())
        assertTrue(sug.isFinishing)
    }

    /** The titles of the rows of a list of places. */
    private fun titles(list: RecyclerView): List<String> {
        OrderDetailSteps.layout(list)
        return (0 until (list.adapter?.itemCount ?: 0)).map {
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_search_item_title)?.text?.toString() ?: ""
        }
    }

    /** A customer's unpaid order whose detail page opens its insurance page. */
    private fun insuranceOfAnOrder(id: String, agreed: Boolean): Pair<OrderDetailActivity, InsuredActivity> {
        OrderDetailSteps.account(customer = true)
        CacheManager.setXbAgreeInsuranceProtocol(agreed)
        OrderDetailSteps.order(id, "ui_id" to 1, "order_status" to 1,
            "product_detail" to mapOf("product_type" to 1, "product_name" to "餐饮", "declared_value_max" to "30000"))
        val detail = OrderDetailSteps.openFromList()
        TestBackend.freeClickGuard()
        detail.operation("订单保价")
        return detail to Robolectric.buildActivity(InsuredActivity::class.java, OrderDetailSteps.started(detail)).setup().get()
    }

    @Test
    fun anOrdersInsuranceIsChangedFromItsDetailPage() {
        val (detail, insure) = insuranceOfAnOrder("2601", agreed = false)
        val fee = insure.findViewById<TextView>(R.id.insureSmallBTvValue)

        insure.findViewById<EditText>(R.id.insureSmallBTvPrice).setText("2000")
        TestBackend.awaitMain { fee.text.toString() == "10.00" }
        insure.findViewById<View>(R.id.insureSmallBIvProtocol).performClick()
        insure.findViewById<View>(R.id.insureSmallBConfirm).findViewById<View>(R.id.tvWithLoadingContent).performClick()

        TestBackend.awaitMain { insure.isFinishing }
        assertEquals("保价成功", ShadowToast.getTextOfLatestToast())
        val modify = TestBackend.server.last("/basic/order/modifyorderinfo")
        assertEquals("4", modify.param("modify_type"))
        assertEquals("200000", modify.param("declared_value"))
        assertEquals(200, shadowOf(insure).resultCode)
        OrderDetailSteps.resume(detail)
        TestBackend.awaitMain { detail.rows().contains("保价信息=物品价值2000，保费10.00") }
    }

    @Test
    fun anOrdersDeclaredValueWithCentsReachesTheOrderInFullFen() {
        val (_, insure) = insuranceOfAnOrder("2602", agreed = true)

        insure.findViewById<EditText>(R.id.insureSmallBTvPrice).setText("19.99")
        insure.findViewById<View>(R.id.insureSmallBConfirm).findViewById<View>(R.id.tvWithLoadingContent).performClick()
        TestBackend.awaitMain { insure.isFinishing }
        assertEquals("1999", TestBackend.server.last("/basic/order/modifyorderinfo").param("declared_value"))
    }

    @Test
    fun anOrderWaitingToBeRepostedIsRepostedAtAPlaceChosenFromItsDetailPage() {
        OrderDetailSteps.account(customer = false)
        LocationManager.init(RuntimeEnvironment.getApplication())
        OrderDetailSteps.order("2701", "ui_id" to 7, "order_status" to 7, "order_status_desc" to "待重新发单")
        // Its detail hides the contacts until it is dispatched again, so the list's tap is made here.
        val orders = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val cards = orders.findViewById<PullToRefreshRecyclerView>(R.id.prv_order_list).recyclerView
        TestBackend.awaitMain { (cards.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(cards)
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, OrderDetailSteps.started(orders)).setup().get()
        val bar = detail.findViewById<ViewGroup>(R.id.flButton)
        TestBackend.awaitMain { bar.childCount > 0 }
        TestBackend.freeClickGuard()
        detail.operation("重新发单")
        val toPicker = OrderDetailSteps.started(detail)
        val picker = Robolectric.buildActivity(PoiChooseActionActivity::class.java, toPicker).setup().get()
        TestBackend.awaitMain { picker.findViewById<TextView>(R.id.tv_repost_city).text.toString() == "北京市" }

        picker.findViewById<QuickDelEditView>(R.id.et_repost_input).setText("王府井")
        val places = picker.findViewById<RecyclerView>(R.id.rv_poi_result)
        TestBackend.awaitMain { (places.adapter?.itemCount ?: 0) > 0 }
        OrderDetailSteps.layout(places)
        val place = places.findViewHolderForAdapterPosition(0)!!.itemView
        val snippet = place.findViewById<TextView>(R.id.tv_poi_snippet).text.toString()
        place.performClick()

        TestBackend.awaitMain { picker.isFinishing }
        assertEquals("发单成功", ShadowToast.getTextOfLatestToast())
        val repost = TestBackend.server.last("/crm/mobile/order/exceptionrenew")
        assertEquals("2701", repost.param("order_id"))
        assertEquals("王府井", repost.param("user_housenu"))
        // Back on the detail page (request 101), which reads the order again.
        shadowOf(detail).receiveResult(toPicker, shadowOf(picker).resultCode, null)
        with(OrderDetailSteps) {
            TestBackend.awaitMain { detail.text(R.id.tv_orderdetail_receiveraddr).startsWith(snippet) }
        }
    }
}

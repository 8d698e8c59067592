package com.solrodor.merchant.mainpagenew

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.HomeMoreEndpoints
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MainPageManager
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoView
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.ocrtoorder.PhotoActivity
import com.solrodor.merchant.publishorder.GoodsChooseActivity
import com.solrodor.merchant.publishordernew.address.ReceiverAddressInfoActivity
import com.solrodor.merchant.utils.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home after login: the customer's goods, the photo of an order, the home pop-ups. */
@RunWith(RobolectricTestRunner::class)
class HomeGoodsPhotoPopupTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.server
        signIn(customer = false)
    }

    @Test
    fun aCustomerChoosesTheGoodsOnTheGoodsRowAndTheyReachThePrice() {
        val home = customerHomeWithAddresses()

        home.findViewById<View>(R.id.rl_view_orderinfo_cargo).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(GoodsChooseActivity::class.java.name, started.intent.component!!.className)
        val goods = Robolectric.buildActivity(GoodsChooseActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        goods.findViewById<RecyclerView>(R.id.rvGoodsType).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.layoutGoodsRoot).performClick()
        goods.findViewById<SeekBar>(R.id.goodsWeightSeekBar).progress = 3
        goods.findViewById<View>(R.id.llGoodsTypeSelConfirm).performClick()
        shadowOf(home).receiveResult(started.intent, shadowOf(goods).resultCode, shadowOf(goods).resultIntent)

        TestBackend.awaitMain { price(home) == "18元" }
        val detail = TestBackend.server.last("/na/order/precreateorder").param("order_detail")!!
        assertTrue(detail, detail.contains("\"product_type\":\"2\"") && detail.contains("\"product_weight\":\"4000\""))
        assertEquals("鲜花 / 4公斤", home.findViewById<TextView>(R.id.tv_view_orderinfo_cargo).text.toString())
    }

    @Test
    fun aPhotoOfAnOrderFillsTheReceiverFromTheShopHomeAndFromTheReceiverPage() {
        shadowOf(app).grantPermissions(*PermissionUtils.getRequiredPermissions().toTypedArray())
        val home = openHome()
        val card = home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        TestBackend.awaitMain { card.findViewById<TextView>(R.id.tv_address_send_addr).text.isNotEmpty() }
        fun receiverShown() = card.findViewById<TextView>(R.id.tv_address_receive_addr).text.toString()

        // The receiver page's photo button: the recognised receiver fills its form.
        TestBackend.freeClickGuard()
        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val receiver = shadowOf(home).nextStartedActivityForResult
        val page = Robolectric.buildActivity(ReceiverAddressInfoActivity::class.java, receiver.intent).setup().get()
        page.findViewById<View>(R.id.iv_ocr).performClick()
        val photo = shadowOf(page).nextStartedActivityForResult
        assertEquals(PhotoActivity::class.java.name, photo.intent.component!!.className)
        shadowOf(page).receiveResult(photo.intent, 200, addressResult("学院路5号", 39.99, 116.35, "赵六", "13600000000", "6层"))
        assertEquals("13600000000", page.findViewById<EditText>(R.id.et_address_edit_phone).text.toString())
        page.findViewById<View>(R.id.tv_address_confirm).performClick()
        shadowOf(home).receiveResult(receiver.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("学院路5号  6层", receiverShown())

        // The home's own camera entry shows; its photo's receiver takes the card's receiver.
        val camera = card.findViewById<View>(R.id.layoutCameraOrder)
        assertEquals(View.VISIBLE, camera.visibility)
        TestBackend.freeClickGuard()
        camera.performClick()
        val shot = shadowOf(home).nextStartedActivityForResult
        assertEquals(PhotoActivity::class.java.name, shot.intent.component!!.className)
        shadowOf(home).receiveResult(shot.intent, 200, addressResult("望京街8号", 40.0, 116.47, "钱七", "13500000000", "9层"))
        assertEquals("望京街8号  9层", receiverShown())
    }

    @Test
    fun homePopUpsShowTheCouponCountOpenTheirProtocolsAdsAndWelfareAndSignTheProtocols() {
        val url = TestBackend.server.url()
        HomeMoreEndpoints.INFORM["coupon_notification"] = mapOf("total" to 2, "coupon_list" to listOf(mapOf("coupon_id" to "1"), mapOf("coupon_id" to "2")))
        HomeMoreEndpoints.INFORM["protocol_notification"] = mapOf("title" to "协议变更", "content" to "请阅读", "button_title" to "同意",
            "protocols" to listOf(mapOf("protocol_name" to "服务协议", "protocol_url" to "$url/p/service"),
                mapOf("protocol_name" to "隐私政策", "protocol_url" to "$url/p/privacy")))
        HomeMoreEndpoints.INFORM["homepage_advertisement"] = listOf(mapOf("img_url" to "$url/ad1.png", "link_url" to "$url/ad/1"),
            mapOf("img_url" to "$url/ad2.png", "link_url" to "$url/ad/2"))
        HomeMoreEndpoints.INFORM["skyrain_notification"] = mapOf("sky_text" to "领两张免运费券", "sky_url" to "$url/welfare")
        try {
            val home = openHome()
            fun alert() = home.supportFragmentManager.findFragmentByTag("AlertFragment")!!.requireView()
            fun line(index: Int) = alert().findViewById<ViewGroup>(R.id.ll_alert_items).getChildAt(index)
            fun next(id: Int) {
                alert().findViewById<View>(id).performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            TestBackend.awaitMain { home.supportFragmentManager.findFragmentByTag("AlertFragment")?.view != null }
            assertEquals("您有2张优惠券可以使用", alert().findViewById<TextView>(R.id.tv_alert_content).text.toString())
            next(R.id.tv_alert_confirm)

            // The protocols open their pages; the button signs them.
            assertEquals("隐私政策", (line(1) as TextView).text.toString())
            line(1).performClick()
            val protocol = shadowOf(home).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, protocol.component!!.className)
            assertEquals("$url/p/privacy", protocol.getStringExtra("url"))
            var signed: Boolean? = null
            MainPageManager.protocolCallBack = { signed = it }
            next(R.id.tv_alert_confirm)
            TestBackend.awaitMain { signed != null }
            assertEquals(true, signed)
            assertEquals("1", TestBackend.server.last("/crm/mobile/common/informanswer").param("protocol_answer"))
            assertFalse(HomeMoreEndpoints.INFORM.containsKey("protocol_notification"))

            // Both ads show, each opening its link.
            assertEquals(2, alert().findViewById<ViewGroup>(R.id.ll_alert_items).childCount)
            line(1).performClick()
            assertEquals("$url/ad/2", shadowOf(home).nextStartedActivity.getStringExtra("url"))
            next(R.id.iv_alert_close)

            // The welfare's text opens its link.
            assertEquals("领两张免运费券", (line(0) as TextView).text.toString())
            line(0).performClick()
            val welfare = shadowOf(home).nextStartedActivity
            assertEquals(MerchantHybridActivity::class.java.name, welfare.component!!.className)
            assertEquals("$url/welfare", welfare.getStringExtra("url"))
        } finally {
            HomeMoreEndpoints.INFORM.clear()
            MainPageManager.protocolCallBack = null
        }
    }

    @Test
    fun thePartnerPopUpOpensItsProtocolAndItsButtonSendsThePartnerAnswer() {
        val url = TestBackend.server.url()
        HomeMoreEndpoints.INFORM["partner_notification"] = mapOf("title" to "诚邀合作", "content" to "成为合作伙伴", "button_title" to "我要合作",
            "protocols" to listOf(mapOf("protocol_name" to "合作协议", "protocol_url" to "$url/p/partner")))
        try {
            val home = openHome()
            TestBackend.awaitMain { home.supportFragmentManager.findFragmentByTag("AlertFragment")?.view != null }
            val alert = home.supportFragmentManager.findFragmentByTag("AlertFragment")!!.requireView()
            val line = alert.findViewById<ViewGroup>(R.id.ll_alert_items).getChildAt(0) as TextView
            assertEquals("合作协议", line.text.toString())
            line.performClick()
            assertEquals("$url/p/partner", shadowOf(home).nextStartedActivity.getStringExtra("url"))
            alert.findViewById<View>(R.id.tv_alert_confirm).performClick()
            TestBackend.awaitMain { !HomeMoreEndpoints.INFORM.containsKey("partner_notification") }
            assertEquals("1", TestBackend.server.last("/crm/mobile/common/informanswer").param("partner_answer"))
            assertNull(home.supportFragmentManager.findFragmentByTag("AlertFragment"))
        } finally {
            HomeMoreEndpoints.INFORM.clear()
        }
    }
}

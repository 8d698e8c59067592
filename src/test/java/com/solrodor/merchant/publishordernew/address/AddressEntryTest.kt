package com.solrodor.merchant.publishordernew.address

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PublishMoreEndpoints
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.smartModelToAddressModel
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.network.netservice.SugListModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The sender and receiver of an SB account's order: the forms the home page opens, the place found
 * through the suggestion page (range-checked by the backend stand-in), and what the forms return.
 */
@RunWith(RobolectricTestRunner::class)
class AddressEntryTest {

    @Before
    fun account() {
        TestBackend.server
        LocationManager.init(RuntimeEnvironment.getApplication())
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 1; is_shop = false; is_cuser = false })
        CacheManager.setPublishInfoModel(PublishInfoModel().apply { shop_id = 30001 })
        PublishMoreEndpoints.rangeLat = 39.908692
        PublishMoreEndpoints.rangeLng = 116.397477
    }

    /** The suggestion page the form opened, with "中关村" typed and its first place picked. */
    private fun pickPlace(form: Activity): ReceiverAddressSugActivity {
        val sug = Robolectric.buildActivity(ReceiverAddressSugActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        TestBackend.awaitMain { sug.findViewById<TextView>(R.id.tv_mainpage_sug_city).text.toString() == "北京市" }
        sug.findViewById<QuickDelEditView>(R.id.et_mainpage_sug_input).setText("中关村")
        val list = sug.supportFragmentManager.fragments.first { it is PoiFragment }.requireView().findViewById<RecyclerView>(R.id.rv_poi_list)
        TestBackend.awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return sug
    }

    /** The receiver form as AddressInfoView opens it (request 4098), and its suggestion page. */
    private fun openSuggestions(): Pair<ReceiverAddressInfoActivity, ReceiverAddressSugActivity> {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReceiverAddressInfoActivity.launchFromActivity(home)
        val toForm = shadowOf(home).nextStartedActivity
        val form = Robolectric.buildActivity(ReceiverAddressInfoActivity::class.java, toForm).setup().get()
        form.findViewById<View>(R.id.tv_address_edit_poi).performClick()
        return form to pickPlace(form)
    }

    @Test
    fun aReceiverIsFilledThroughSuggestionsAndReturnedToTheHomePage() {
        PublishMoreEndpoints.rangeMetres = 30000.0
        val (form, sug) = openSuggestions()
        TestBackend.awaitMain { sug.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(sug).resultCode)
        // The form takes the place from the event bus the page posts it on.
        assertEquals("中关村", form.findViewById<TextView>(R.id.tv_address_edit_poi).text.toString())

        form.findViewById<TextView>(R.id.et_address_edit_detail).setText("5层501")
        form.findViewById<TextView>(R.id.et_address_edit_name).setText("张三")
        form.findViewById<TextView>(R.id.et_address_edit_phone).setText("13900000000")
        form.findViewById<View>(R.id.tv_address_confirm).performClick()

        assertEquals(200, shadowOf(form).resultCode)
        val result = shadowOf(form).resultIntent
        assertEquals("中关村", result.getStringExtra("result_addr"))
        assertEquals("5层501", result.getStringExtra("result_addr_detail"))
        assertEquals("张三", result.getStringExtra("result_name"))
        assertEquals("13900000000", result.getStringExtra("result_phone"))
        assertEquals(39.91, result.getDoubleExtra("result_lat", 0.0), 0.01)
    }

    @Test
    fun anAddressOutOfTheDeliveryRangeIsRefusedWithTheBackendsReason() {
        PublishMoreEndpoints.rangeMetres = 10.0
        val (_, sug) = openSuggestions()
        TestBackend.awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.common_dialog_message) != null }
        assertEquals(PublishMoreEndpoints.OUT_OF_RANGE,
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.common_dialog_message).text.toString())
        assertFalse(sug.isFinishing)
        assertEquals("2", TestBackend.server.last("/crm/mobile/individual/judgeopen").param("address_type"))
        PublishMoreEndpoints.rangeMetres = 30000.0
    }

    @Test
    fun aSenderIsFilledThroughSuggestionsAndKeptForTheHomePage() {
        PublishMoreEndpoints.rangeMetres = 30000.0
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        SenderAddressInfoActivity.startFromActivity(home, "北京市", "", "", -1.0, -1.0, "", "", true)
        val form = Robolectric.buildActivity(SenderAddressInfoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<View>(R.id.tv_address_edit_poi).performClick()
        val sug = pickPlace(form)
        TestBackend.awaitMain { sug.isFinishing }
        assertEquals("中关村", form.findViewById<TextView>(R.id.tv_address_edit_poi).text.toString())

        form.findViewById<TextView>(R.id.et_address_edit_detail).setText("1层")
        form.findViewById<TextView>(R.id.et_address_edit_name).setText("示例商户")
        form.findViewById<TextView>(R.id.et_address_edit_phone).setText("13800000000")
        form.findViewById<View>(R.id.btn_address_edit_confirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertEquals("中关村", SenderAddressInfoActivity.address)
        assertEquals("1层", SenderAddressInfoActivity.houseNumber)
        assertEquals("示例商户", SenderAddressInfoActivity.senderName)
        assertEquals(39.91, SenderAddressInfoActivity.latitude, 0.01)
    }

    @Test
    fun aRecognisedPlaceWithoutALocationIsTakenWithNoPosition() {
        val place = SugListModel("1", null, null, "中关村", null, null, "海淀区", "", null, "北京市", null, null)
        val model = smartModelToAddressModel(place)
        assertEquals(-1.0, model.longitude!!, 0.0)
        assertEquals(-1.0, model.latitude!!, 0.0)
        assertEquals("中关村", model.address)
    }
}

package com.solrodor.merchant.publishorder

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.PublishMoreEndpoints
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.poichoose.PoiChooseActionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The address book of the settings page against the backend stand-in: an address is added (place
 * picked, detail, contact, default), edited, a second one set as default, and the first deleted.
 */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {

    private fun rows(manage: AddressManageActivity): RecyclerView =
        manage.findViewById<PullToRefreshRecyclerView>(R.id.prv_address_list).pullableRecyclerView.recyclerView

    private fun row(manage: AddressManageActivity, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return rows(manage).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun awaitRows(manage: AddressManageActivity, count: Int) =
        TestBackend.awaitMain { rows(manage).adapter?.itemCount == count }

    @Test
    fun addressesAreAddedEditedSetDefaultAndDeleted() {
        TestBackend.server
        PublishMoreEndpoints.ADDRESSES.clear()
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 0; is_shop = true })

        // The settings page's entry.
        val settings = Robolectric.buildActivity(Activity::class.java).setup().get()
        AddressManageActivity.start(settings, false)
        val controller = Robolectric.buildActivity(AddressManageActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        val manage = controller.get()
        TestBackend.awaitMain { TestBackend.server.last("/crm/mobile/shop/getcomaddresslist") != null }
        shadowOf(Looper.getMainLooper()).idle()

        // Add: the place from the picker, then detail, contact and the default box.
        manage.findViewById<View>(R.id.tv_add_address).performClick()
        val add = Robolectric.buildActivity(AddressInfoActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        add.findViewById<View>(R.id.rl_addrinfo_poi).performClick()
        val picker = Robolectric.buildActivity(PoiChooseActionActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        picker.setSelectedPoi(PoiItem("p1", LatLonPoint(39.983, 116.316), "中关村大厦", "北京市海淀区").apply { cityName = "北京市" })
        picker.confirmPoi()
        assertEquals("北京市海淀区中关村大厦", add.findViewById<TextView>(R.id.tv_addrinfo_poi).text.toString())
        add.findViewById<QuickDelEditView>(R.id.et_addrinfo_detail).setText("12层")
        add.findViewById<QuickDelEditView>(R.id.et_addrinfo_name).setText("王五")
        add.findViewById<QuickDelEditView>(R.id.et_addrinfo_phone).setText("13600000000")
        add.findViewById<View>(R.id.ll_addrinfo_check).performClick()
        add.titleBar().getmRightView().performClick()
        TestBackend.awaitMain { add.isFinishing }
        val firstId = PublishMoreEndpoints.ADDRESSES.keys.single()
        val first = PublishMoreEndpoints.ADDRESSES[firstId]!!
        assertEquals("王五", first["contacts_name"])
        assertEquals("12层", first["house_nu"])
        assertEquals(1, first["is_default"])

        // Back on the list: manage mode, edit the phone.
        controller.pause().resume()
        awaitRows(manage, 1)
        manage.titleBar().getmRightView().performClick()
        row(manage, 0).findViewById<View>(R.id.tv_address_item_edit).performClick()
        val edit = Robolectric.buildActivity(AddressInfoActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        assertEquals("王五", edit.findViewById<QuickDelEditView>(R.id.et_addrinfo_name).text.toString())
        edit.findViewById<QuickDelEditView>(R.id.et_addrinfo_phone).setText("13611111111")
        edit.titleBar().getmRightView().performClick()
        TestBackend.awaitMain { edit.isFinishing }
        assertEquals("13611111111", PublishMoreEndpoints.ADDRESSES.values.single()["contacts_phone"])

        // A second address (saved elsewhere) becomes the default.
        PublishMoreEndpoints.ADDRESSES["9001"] = linkedMapOf<String, Any>("address_id" to "9001", "address" to "知春路2号",
            "house_nu" to "3层", "contacts_name" to "赵六", "contacts_phone" to "13500000000", "is_default" to 0,
            "latitude" to 39.97, "longitude" to 116.33, "city_name" to "北京市")
        controller.pause().resume()
        awaitRows(manage, 2)
        row(manage, 1).findViewById<View>(R.id.tv_address_item_set_default).performClick()
        TestBackend.awaitMain { PublishMoreEndpoints.ADDRESSES["9001"]!!["is_default"] == 1 }
        assertEquals(0, PublishMoreEndpoints.ADDRESSES[firstId]!!["is_default"])

        // Delete the first after confirming.
        TestBackend.awaitMain { TestBackend.server.received().count { it.path == "/crm/mobile/shop/getcomaddresslist" } >= 4 }
        row(manage, 0).findViewById<View>(R.id.tv_address_item_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.common_dialog_ok).performClick()
        awaitRows(manage, 1)
        assertEquals(listOf("9001"), PublishMoreEndpoints.ADDRESSES.keys.toList())
        assertTrue(manage.findViewById<View>(R.id.fl_add_address).visibility == View.VISIBLE)
    }

    @Test
    fun aShopAddressFormKeepsItsDefaultRowWhenRecreated() {
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 0; is_shop = true })
        val manage = Robolectric.buildActivity(Activity::class.java).setup().get()
        AddressInfoActivity.launch(manage, 1, AddressInfoActivity.Type.ADDRESS_INFO_ADD_SHOP)
        val controller = Robolectric.buildActivity(AddressInfoActivity::class.java, shadowOf(manage).nextStartedActivity).setup()
        controller.get().findViewById<View>(R.id.ll_addrinfo_check).performClick()

        val add = controller.recreate().get()
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.ll_addrinfo_check).visibility)
        assertEquals(View.GONE, add.findViewById<View>(R.id.tv_choose_address).visibility)
        assertEquals(add.getColor(R.color.color_main_theme), add.findViewById<TextView>(R.id.tv_addrinfo_check).currentTextColor)
    }

    @Test
    fun anEditedAddressFormRestoredInANewProcessKeepsItsPlaceAndTitle() {
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { role_type = 0; is_shop = true })
        val manage = Robolectric.buildActivity(Activity::class.java).setup().get()
        AddressInfoActivity.launch(manage, 1, AddressInfoActivity.Type.ADDRESS_INFO_EDIT_SHOP,
            AddressInfoActivity.AddressInfoDataModel().apply { addrId = "7"; addr = "知春路2号"; name = "赵六"; phone = "13500000000" })
        val toForm = shadowOf(manage).nextStartedActivity
        val saved = Bundle()
        Robolectric.buildActivity(AddressInfoActivity::class.java, toForm).setup().pause().stop().saveInstanceState(saved)

        // A new process: the companion's values are gone, only the intent and the saved state remain.
        AddressInfoActivity.pageTitle = ""
        (AddressInfoActivity::class.java.getDeclaredField("savedModels").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val form = Robolectric.buildActivity(AddressInfoActivity::class.java, toForm).setup(saved).get()
        assertEquals("编辑常用地址", form.titleBar().getmMidView().text.toString())
        assertEquals("知春路2号", form.findViewById<TextView>(R.id.tv_addrinfo_poi).text.toString())
    }

    @Test
    fun thePlacePickerClosesOnCancelWithNothingFocused() {
        val add = Robolectric.buildActivity(Activity::class.java).setup().get()
        PoiChooseActionActivity.launchPicker(add, defaultCity = "北京市") {}
        val picker = Robolectric.buildActivity(PoiChooseActionActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        picker.currentFocus?.clearFocus()
        assertNull(picker.currentFocus)
        picker.findViewById<View>(R.id.tv_repost_cancel).performClick()
        assertTrue(picker.isFinishing)
    }
}

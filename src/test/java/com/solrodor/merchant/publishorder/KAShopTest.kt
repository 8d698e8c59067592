package com.solrodor.merchant.publishorder

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.KAPublishShopListItemModel
import com.solrodor.merchant.network.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A supplier picks the shop an order ships from, from its list or by searching, against the
 * backend stand-in; a shop without a pricing agreement is refused.
 */
@RunWith(RobolectricTestRunner::class)
class KAShopTest {

    private lateinit var publishTab: Fragment

    @Before
    fun supplier() {
        TestBackend.server
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { is_shop = true; is_supplier = true; supplier_id = "S1" })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        publishTab = Fragment()
        host.supportFragmentManager.beginTransaction().add(publishTab, "publish").commitNow()
    }

    private fun rows(list: PullToRefreshRecyclerView): RecyclerView = list.pullableRecyclerView.recyclerView

    private fun row(list: PullToRefreshRecyclerView, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return rows(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The chooser as the publish tab's sender row opens it, with the current shop pending. */
    private fun openChooser(): KAShopChooseActivity {
        @Suppress("DEPRECATION")
        KAShopChooseActivity.startShopChooserForResult(publishTab, 3, "当前门店", "北京市海淀区", "店长", "13800000000")
        return Robolectric.buildActivity(KAShopChooseActivity::class.java,
            shadowOf(publishTab.requireActivity()).nextStartedActivity).setup().get()
    }

    @Test
    fun aShopIsPickedFromTheListAndOneWithoutAgreementRefused() {
        val chooser = openChooser()
        val list = chooser.findViewById<PullToRefreshRecyclerView>(R.id.prv_shop_list)
        TestBackend.awaitMain { rows(list).adapter?.itemCount == 3 }
        assertEquals("当前门店", row(list, 0).findViewById<TextView>(R.id.tv_ka_shop_item_name).text.toString())

        row(list, 2).performClick()
        TestBackend.awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.common_dialog_message) != null }
        assertEquals("抱歉，该店铺的计价协议已失效，请联系相关人员",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.common_dialog_message).text.toString())
        assertFalse(chooser.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        row(list, 1).performClick()
        TestBackend.awaitMain { chooser.isFinishing }
        assertEquals(200, shadowOf(chooser).resultCode)
        assertEquals("40001", shadowOf(chooser).resultIntent.getStringExtra("result_shop_id"))
        assertEquals("示例门店中关村店", shadowOf(chooser).resultIntent.getStringExtra("result_shop_name"))
    }

    @Test
    fun aShopIsFoundBySearchAndReturnedThroughTheChooser() {
        val chooser = openChooser()
        chooser.findViewById<View>(R.id.ll_kapublish_shopsearch).performClick()
        val toSearch = shadowOf(chooser).nextStartedActivityForResult
        val search = Robolectric.buildActivity(KAShopSearchActivity::class.java, toSearch.intent).setup().get()
        val input = search.findViewById<EditText>(R.id.et_search_input)
        input.setText("中关村")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<PullToRefreshRecyclerView>(R.id.prv_ka_shop_search_result_list)
        TestBackend.awaitMain { rows(list).adapter?.itemCount == 1 }
        assertEquals("中关村", TestBackend.server.last("/crm/mobile/supplier/getshoplistbysupplierid").param("shop_name"))
        row(list, 0).performClick()
        TestBackend.awaitMain { search.isFinishing }
        assertEquals("40001", Gson().fromJson(shadowOf(search).resultIntent.getStringExtra("shop_search_result"),
            KAPublishShopListItemModel::class.java).shop_id.toString())

        shadowOf(chooser).receiveResult(toSearch.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals(200, shadowOf(chooser).resultCode)
        assertEquals("北京市海淀区中关村大街27号", shadowOf(chooser).resultIntent.getStringExtra("result_addr"))
    }
}

package com.solrodor.merchant.mainpagenew

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.refactor.AddressInfoView
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.publishorder.InsuredPriceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Insurance on the home: its rows show by goods type, and a declared value is priced by its insurance fee. */
@RunWith(RobolectricTestRunner::class)
class HomeInsuranceTest {

    @Test
    fun aShopsFlowersCanBeInsuredAndTheirDeclaredValueIsPriced() {
        TestBackend.server
        signIn(customer = false)
        val home = openHome()
        val card = home.findViewById<AddressInfoView>(R.id.view_mainpage_ka_address)
        TestBackend.awaitMain { card.findViewById<TextView>(R.id.tv_address_send_addr).text.isNotEmpty() }
        card.findViewById<View>(R.id.view_click_receiver).performClick()
        val receiver = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(receiver.intent, 200, addressResult("知春路2号", 39.97, 116.33))
        TestBackend.awaitMain { price(home) == "15元" }
        // 餐饮 (the first type) has an order amount only.
        val insurance = home.findViewById<View>(R.id.rl_view_orderinfo_insurance)
        assertEquals(View.GONE, insurance.visibility)

        // The goods wheel: 鲜花 may be insured and carry a collection.
        home.findViewById<View>(R.id.rl_view_orderinfo_cargo).performClick()
        val wheel = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        wheel.findViewById<NumberPicker>(R.id.np_wheel_first).value = 1
        wheel.findViewById<View>(R.id.tv_wheel_confirm).performClick()
        TestBackend.awaitMain { insurance.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rl_view_orderinfo_collection).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.rl_view_orderinfo_bigorder).visibility)

        // 保价 2000 yuan: the price takes its fee (0.5%, 10 yuan).
        insurance.performClick()
        val money = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(money.intent, 200, Intent().putExtra("money_input_result", "2000"))
        TestBackend.awaitMain { price(home) == "25元" }
        assertEquals("200000", TestBackend.server.last("/crm/mobile/order/getcreateprice").param("insurance_price"))
    }

    @Test
    fun aCustomersDeclaredValueAddsTheFeeItsPageQuoted() {
        TestBackend.server
        val home = customerHomeWithAddresses()

        // 鲜花, as the goods page hands it back: its price allows a declared value and the row shows.
        home.findViewById<View>(R.id.rl_view_orderinfo_cargo).performClick()
        val goods = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(goods.intent, 200, Intent()
            .putExtra("good_choose_model", CacheManager.getPublishInfoModel().product_type_info!![1]).putExtra("good_choose_weight", "1"))
        val row = home.findViewById<View>(R.id.rl_view_orderinfo_insurance_c)
        TestBackend.awaitMain { row.visibility == View.VISIBLE }

        row.performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        val insured = Robolectric.buildActivity(InsuredPriceActivity::class.java, started.intent).setup().get()
        insured.findViewById<EditText>(R.id.activity_insured_price_et_price).setText("2000")
        TestBackend.awaitMain { insured.findViewById<TextView>(R.id.activity_insured_price_tv_service_money).text.toString() == "10.00元" }
        insured.findViewById<View>(R.id.activity_insured_price_layout_protocol).performClick()
        insured.findViewById<View>(R.id.activity_insured_price_tv_confirm).performClick()
        shadowOf(home).receiveResult(started.intent, shadowOf(insured).resultCode, shadowOf(insured).resultIntent)
        TestBackend.awaitMain { price(home) == "25元" }
        assertEquals("2000元", home.findViewById<TextView>(R.id.tv_view_orderinfo_insured).text.toString())
    }
}

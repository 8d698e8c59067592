package com.solrodor.merchant.publishorder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.PayType
import com.solrodor.merchant.model.ProductTypeModel
import com.solrodor.merchant.network.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Insurance of a customer order against the backend stand-in: the declared value is quoted and
 * its fee shown, and both return to the home page's order info (request 4114).
 */
@RunWith(RobolectricTestRunner::class)
class InsuranceTest {

    @Test
    fun aDeclaredValueIsQuotedAndReturnedWithItsFee() {
        TestBackend.server
        // As MainPageOrderInfoView's insurance row sets it up.
        InsuredPriceActivity.setDeclaredValueMax("30000")
        InsuredPriceActivity.setCityName("北京市")
        InsuredPriceActivity.setProductType("1")
        InsuredPriceActivity.setPayType(PayType.Online)
        InsuredPriceActivity.setInsureValue("")
        val insured = Robolectric.buildActivity(InsuredPriceActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), InsuredPriceActivity::class.java)).setup().get()
        val fee = insured.findViewById<TextView>(R.id.activity_insured_price_tv_service_money)

        insured.findViewById<EditText>(R.id.activity_insured_price_et_price).setText("2000")
        TestBackend.awaitMain { fee.text.toString() == "10.00元" }
        assertEquals("200000.0", TestBackend.server.last("/crm/mobile/user/getinsuredpaymoney").param("declared_value"))

        insured.findViewById<View>(R.id.activity_insured_price_layout_protocol).performClick()
        insured.findViewById<View>(R.id.activity_insured_price_tv_confirm).performClick()
        assertEquals(200, shadowOf(insured).resultCode)
        assertEquals("2000", shadowOf(insured).resultIntent.getStringExtra("insure_value_money"))
        assertEquals("10.00", shadowOf(insured).resultIntent.getStringExtra("insure_fee"))
    }

    @Test
    fun anSBDeclaredValueIsQuotedAndReturnedAsTheInsuranceModel() {
        TestBackend.server
        CacheManager.setXbAgreeInsuranceProtocol(false)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        InsureSmallBActivity.startFromActivity(home,
            ProductTypeModel().apply { product_type = 1; product_name = "餐饮"; declared_value_max = "5000" }, "", "")
        val insure = Robolectric.buildActivity(InsureSmallBActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val fee = insure.findViewById<TextView>(R.id.insureSmallBTvValue)

        insure.findViewById<EditText>(R.id.insureSmallBTvPrice).setText("1000")
        TestBackend.awaitMain { fee.text.toString() == "5.00" }
        insure.findViewById<View>(R.id.insureSmallBIvProtocol).performClick()
        insure.findViewById<View>(R.id.insureSmallBConfirm).findViewById<View>(R.id.tvWithLoadingContent).performClick()

        assertEquals(200, shadowOf(insure).resultCode)
        val model = shadowOf(insure).resultIntent.getSerializableExtra(InsureSmallBActivity.getMoneyExtraKey()) as InsureSmallBModel
        assertEquals("1000", model.goodsValue)
        assertEquals("5.00", model.insureFee)
    }
}

package com.solrodor.merchant.highlogistic

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.RegisterEndpoints
import com.solrodor.merchant.ProductType.ProductTypeCode
import com.solrodor.merchant.ProductType.ProductTypeView
import com.solrodor.merchant.R
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.network.netservice.LogisticInfoModel
import com.solrodor.merchant.network.netservice.LogisticTypeInfoModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The logistic product switch against the backend stand-in: a product page of the product screen
 * opens the confirm page for the switch from the product in use, which shows the change and
 * confirms it.
 */
@RunWith(RobolectricTestRunner::class)
class LogisticProductSwitchTest {

    @Test
    fun aSwitchFromTheProductPageIsConfirmed() {
        TestBackend.server
        RegisterEndpoints.reset()
        TestBackend.server.state.account["logistic_type"] = "1"

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = ProductTypeView(host)
        page.setData(LogisticInfoModel(ProductTypeCode.SecondProductType, LogisticTypeInfoModel(logisticType = "2")),
            ProductTypeCode.DefaultProductType)
        page.performClick()
        assertEquals(HighLogisticsConfirmActivity.REQUEST_CODE, shadowOf(host).peekNextStartedActivityForResult().requestCode)
        val toConfirm = shadowOf(host).nextStartedActivity
        assertEquals(HighLogisticsConfirmActivity::class.java.name, toConfirm.component!!.className)

        val confirm = Robolectric.buildActivity(HighLogisticsConfirmActivity::class.java, toConfirm).setup().get()
        val time = confirm.findViewById<TextView>(R.id.tv_delivery_time_change)
        TestBackend.awaitMain { time.text.isNotEmpty() }
        assertEquals("缩短约15分钟", time.text.toString())
        assertEquals("加价2.5元起", confirm.findViewById<TextView>(R.id.tv_delivery_price_change).text.toString())
        TestBackend.freeClickGuard()
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        TestBackend.awaitMain { confirm.isFinishing }
        assertEquals(200, shadowOf(confirm).resultCode)
        val asked = RegisterEndpoints.SWITCHES.last()
        assertEquals("open", asked["operate_type"])
        assertEquals("1", asked["from_logistic_type"])
        assertEquals("2", asked["to_logistic_type"])
        assertEquals("2", TestBackend.server.state.account["logistic_type"])
    }
}

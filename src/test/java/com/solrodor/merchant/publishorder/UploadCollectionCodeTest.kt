package com.solrodor.merchant.publishorder

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.PublishInfoModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The collection code of an order: the amount (capped at the account's limit) and the payment-code
 * picture come back to the caller; the screen is reopened with the previous result.
 */
@RunWith(RobolectricTestRunner::class)
class UploadCollectionCodeTest {

    @Test
    fun theAmountIsCappedAndReturnedWithThePaymentCode() {
        CacheManager.setPublishInfoModel(PublishInfoModel().apply { max_scan_pay_amount = 5000L })
        val previous = JSONObject().put("alipay", "http://127.0.0.1/static/alipay.png").toString()
        val upload = Robolectric.buildActivity(UploadCollectionCodeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UploadCollectionCodeActivity::class.java)
                .putExtra("update_scan_money", "35.5")
                .putExtra("update_scan_url", previous)).setup().get()
        val money = upload.findViewById<EditText>(R.id.moneyNumber)
        assertEquals("35.5", money.text.toString())

        money.setText("80")
        assertEquals("50", money.text.toString())
        upload.findViewById<View>(R.id.confirmButton).findViewById<View>(R.id.btn_next).performClick()

        assertEquals(200, shadowOf(upload).resultCode)
        assertEquals("50", shadowOf(upload).resultIntent.getStringExtra("update_scan_money"))
        assertEquals("http://127.0.0.1/static/alipay.png",
            JSONObject(shadowOf(upload).resultIntent.getStringExtra("update_scan_url")!!).getString("alipay"))
    }
}

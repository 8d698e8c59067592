package com.solrodor.merchant.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.unionpay.UPPayAssistEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Payments as the cashier's PayActivity makes them (doUpPay, doCMBPay, onActivityResult); that file
 * doesn't compile yet, so a bare activity makes the same calls.
 */
@RunWith(RobolectricTestRunner::class)
class PayStandInTest {

    class PayingActivity : Activity() {
        val results = mutableListOf<Intent?>()
        public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            results.add(data)
        }
    }

    @Test
    fun unionPayComesBackCancelled() {
        val activity = Robolectric.buildActivity(PayingActivity::class.java).setup().get()

        UPPayAssistEx.startPay(activity, null, null, "order-info", "00")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("cancel", activity.results.single()!!.extras!!.getString("pay_result"))
    }

    @Test
    fun cmbPayComesBackCancelledToTheHandler() {
        val activity = Robolectric.buildActivity(PayingActivity::class.java).setup().get()
        val responses = mutableListOf<cmbapi.h>()
        val listener = object : cmbapi.e {
            override fun onResp(response: cmbapi.h) {
                responses.add(response)
            }
        }
        val cmbAPI = cmbapi.b.a(activity, "cmb-app-id")
        assertTrue(!cmbAPI.a(activity.intent, listener))

        val request = cmbapi.g()
        request.a = "request-params"
        request.d = "pay"
        request.e = true
        cmbAPI.a(request)
        shadowOf(Looper.getMainLooper()).idle()
        cmbAPI.a(activity.results.single(), listener)

        assertNotEquals(0, responses.single().a)
        cmbapi.b.a()
    }
}

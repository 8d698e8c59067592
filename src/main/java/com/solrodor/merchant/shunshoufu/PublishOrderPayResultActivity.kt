/*
 * Shows the outcome of an order payment. The title defaults to success and switches to failure
 * when the launch flag is false. Launch values travel through companion fields set by
 * startPayResult instead of intent extras, so they must be set before the activity starts and
 * persist for later launches. On success, a customer with a cached current process id has that
 * process reported as paid. The buttons go either to the main map or to the order detail of the
 * stored process id.
 */
package com.solrodor.merchant.shunshoufu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.orderdetail.OrderProcessHelper

@SuppressLint("SetTextI18n")
class PublishOrderPayResultActivity : BaseActivity2() {

    /**
     * Process-wide state. Launching this activity without startPayResult reuses whatever values
     * were stored last.
     */
    companion object {
        private var showPayResult = true
        private var processId: String = ""
        private var payOrderId: String = ""

        fun startPayResult(
            context: Activity,
            isCustomerIdentity: Boolean,
            process_id: String,
            pay_order_id: String
        ) {
            // The isCustomerIdentity argument becomes the success/failure flag read in onCreate.
            PublishOrderPayResultActivity.showPayResult = isCustomerIdentity
            PublishOrderPayResultActivity.processId = process_id
            PublishOrderPayResultActivity.payOrderId = pay_order_id
            context.startActivity(
                Intent(
                    context,
                    PublishOrderPayResultActivity::class.java
                )
            )
        }
    }

    /**
     * Runs before onCreate, so the success title is the default that the failure branch overrides.
     */
    init {
        setTitleText("支付成功")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_publish_pay_result)
        if (!showPayResult) {
            setTitleText("支付失败")
            findViewById<TextView>(R.id.tv_publish_pay_result).text = "支付失败"
        }

        // Reads the process id from CacheManager, not the processId field stored by
        // startPayResult.
        if (showPayResult && CacheManager.getCurrentProcessId().isNotEmpty() && CacheManager.isCustomer()) {
            OrderProcessHelper.onProcessPaid(CacheManager.getCurrentProcessId())
        }

        setupClickListeners()

    }


    private fun setupClickListeners() {
        findViewById<TextView>(R.id.tv_publish_pay_publish).setOnClickListener {
            navigateToMainPage()
        }
        findViewById<TextView>(R.id.tv_publish_pay_checkorder).setOnClickListener {
            // Opens the detail for the stored processId and closes this screen so back does not
            // return here.
            OrderDetailActivity.start(this,processId,"","1")
            finish()
        }

    }

    private fun navigateToMainPage() {
        openActivity(MainPageMapActivity::class.java)
        finish()
    }
}

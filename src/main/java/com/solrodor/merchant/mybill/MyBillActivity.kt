/*
 * Bills menu screen that sets the title, shows the stub entry only for customers, and sends each
 * entry's click to its own screen through openPage.
 */
package com.solrodor.merchant.mybill

import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.invoice.InvoiceMainActivity
import kotlinx.android.synthetic.main.activity_my_bill.*

class MyBillActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_bill)

        setupStubView()
        setupClickListeners()
    }


    /**
     * 设置标题和Stub View
     */
    private fun setupStubView() {
        tv_base_title_center_text.text = "我的票据"
        // Checked once in onCreate; a change in customer status is not reflected until the
        // activity is created again.
        if (CacheManager.isCustomer()) {
            activity_my_bill_layout_stub.show()
        } else {
            activity_my_bill_layout_stub.hide()
        }
    }

    private fun setupClickListeners() {
        iv_base_title_left_img.setOnClickListener {
            finish()
        }

        /**
         * 开票
         */
        activity_my_bill_layout_invoice.setOnClickListener {
            openActivity(InvoiceMainActivity::class.java)
        }
        // The listener is always set, but a hidden entry cannot be tapped, so only customers reach
        // this screen from here.
        activity_my_bill_layout_stub.setOnClickListener {
            openActivity(OpenStubActivity::class.java)
        }
    }

}

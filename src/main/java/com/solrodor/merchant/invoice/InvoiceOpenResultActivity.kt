/*
 * Confirmation screen shown after an invoice request is submitted, offering two exits. The
 * title-bar back button, the system back key and the history button all open InvoiceMainActivity,
 * and the home button opens MainPageMapActivity. Each exit finishes this activity, so it does not
 * stay on the back stack.
 */
package com.solrodor.merchant.invoice

import android.os.Bundle

import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import kotlinx.android.synthetic.main.activity_invoice_open_result.*

class InvoiceOpenResultActivity : BaseActivity2() {
    init {
        // The title is set during construction, before onCreate runs.
        setTitleText("提交成功")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_open_result)
        initViews()
    }

    private fun initViews() {
        titleBar().setLeftClickListener {
            goToInvoiceList()
        }
        tv_invoice_result_history.setOnClickListener {
            goToInvoiceList()
        }
        tv_invoice_result_home.setOnClickListener {
            goToHome()
        }
    }

    // super is not called, so the default back behaviour never runs and back always leads to the
    // invoice list.
    override fun onBackPressed() {
        goToInvoiceList()
    }

    private fun goToHome() {
        openActivity(MainPageMapActivity::class.java)
        finish()
    }

    private fun goToInvoiceList() {
        openActivity(InvoiceMainActivity::class.java)
        finish()
    }
}

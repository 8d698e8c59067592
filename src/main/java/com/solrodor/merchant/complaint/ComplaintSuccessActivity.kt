/*
 * Shows the complaint-submitted confirmation screen, setting only its layout, title text and a
 * left title-button listener.
 */
package com.solrodor.merchant.complaint

import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import kotlinx.android.synthetic.main.activity_complaint_success.*

class ComplaintSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_success)
        viewTitle.setTitle("投诉提交成功")
        viewTitle.setLeftClickListener {  }

    }
}

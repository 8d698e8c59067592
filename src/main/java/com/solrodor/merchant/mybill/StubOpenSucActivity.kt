/*
 * Confirms that a bill application was submitted: it sets the title, and both the back arrow and
 * the confirm button simply close the screen.
 */
package com.solrodor.merchant.mybill

import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import kotlinx.android.synthetic.main.activity_stub_open_suc.*

/**
 * Des:账单申请提交成功
 */
class StubOpenSucActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stub_open_suc)
        initTitle()
        initListeners()
    }

    private fun initTitle() {
        tv_base_title_center_text.text = "提交成功"
    }

    fun initListeners() {
        iv_base_title_left_img.setOnClickListener { finish() }
        activity_stub_suc_tv_confirm.setOnClickListener {
            finish()
        }
    }
}

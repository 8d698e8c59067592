/*
 * Shows the screen that confirms enterprise opening succeeded. onCreate sets the title and builds
 * a tip with a styled phrase, then wires three buttons. The left title icon closes the screen. The
 * charge button logs a stat event and opens the wallet charge-card flow. The home button opens the
 * main map page.
 */
package com.solrodor.merchant.enterprise

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import kotlinx.android.synthetic.main.activity_enter_prise_suc.*

class EnterPriseSucActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_prise_suc)
        setupTitleAndTip()
        setupClickListeners()
    }
    private fun setupClickListeners() {
        iv_base_title_left_img.setOnClickListener {
            finish()
        }
        tv_enterprise_suc_pay_money.setOnClickListener {
            // The stat event and the charge screen happen only when isFastDoubleClick returns
            // false, so a quick second tap does nothing.
            if (!isFastDoubleClick()) {
                onStatEvent(this, StatEvent.enterprise_charge)
                WalletChargeCardActivity.start(this)
            }
        }
        tv_enterprise_suc_back_home.setOnClickListener {
            // finish is not called here, so this screen stays on the back stack under the main
            // page.
            openActivity(MainPageMapActivity::class.java)
        }
    }
    private fun setupTitleAndTip() {
        tv_base_title_center_text.text = "开通成功"
        val highlightSpan =
            ForegroundColorSpan(resources.getColor(R.color.color_333333_to_222222))
        val boldStyleSpan = StyleSpan(Typeface.BOLD)
        val spannableString =
            SpannableString("充值后立享“网页端 批量发单”服务")
        // Range 5 to 15 (end exclusive) covers characters 5 through 14. With the opening quote at
        // index 5 and the closing quote at 14, both quote marks and the phrase between them get
        // the colour and bold spans.
        spannableString.setSpan(highlightSpan, 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(boldStyleSpan, 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_enterprise_suc_tip2.text = spannableString
    }


}

/*
 * Shows a confirmation screen after enterprise activation succeeds. onCreate sets the title and a
 * tip with a highlighted phrase, then binds three buttons. These close the screen, open the wallet
 * charge screen after logging a stat event, or go to the home map page.
 */
package com.solrodor.merchant.upgrade.c2sc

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

class EnterPriseSucActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_prise_suc)
        showSuccessText()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Back button
        iv_base_title_left_img.setOnClickListener { finish() }

        // Pay money button
        tv_enterprise_suc_pay_money.setOnClickListener {
            // Rapid repeat taps are ignored, so one tap logs one stat event and opens one charge
            // screen.
            if (isFastDoubleClick()) return@setOnClickListener
            onStatEvent(this, StatEvent.enterprise_charge)
            WalletChargeCardActivity.start(this)
        }

        // Back to home button
        tv_enterprise_suc_back_home.setOnClickListener {
            openActivity(MainPageMapActivity::class.java)
        }
    }

    private fun showSuccessText() {
        tv_base_title_center_text.text = "开通成功"
        val fontForegroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.color_333333_to_222222))
        val styleSpan = StyleSpan(Typeface.BOLD)
        // Both spans cover indices 5 to 15 with the end excluded. That range runs from the opening
        // quotation mark through the closing one, so both offsets must change if this text
        // changes.
        val spannableString = SpannableString("充值后立享“网页端 批量发单”服务")
        spannableString.setSpan(fontForegroundColorSpan, 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(styleSpan, 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_enterprise_suc_tip2.text = spannableString
    }
}

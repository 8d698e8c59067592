/*
 * Shows a transparent amount-entry screen whose title and limit message depend on the shared
 * inputType, which must be set before launch. onCreate configures the layout for that type and
 * then wires the click handlers. Confirm rejects amounts above maxValue with a toast and keeps the
 * screen open. Otherwise it returns the formatted amount, or an empty string, under
 * "money_input_result" with result code 200. Tapping the background or back closes the screen
 * without setting a result.
 */
package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.util.InputMethodHelper
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.widget.MoneyTextWatcher

class MoneyInputActivity: BaseActivity() {

    /**
     * Stays -1 until applyInputType runs, and the confirm handler checks the upper limit only
     * while this is positive.
     */
    private var maxValue = -1f
    private var limitPrefix = ""
    enum class MoneyInputType {
        BIGORDER,
        BAOJIA,
        DAISHOU
    }
    companion object {
        /**
         * Lives in the companion object, so every launch shares it and keeps the last value
         * assigned.
         */
        var inputType = MoneyInputType.BIGORDER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_input_weight)
        StatusBarHelper.setWindowStatusBarColor(this, R.color.transparent)
        applyInputType()
        bindListeners()
    }

    private fun applyInputType() {
        // Adapts the shared layout for money: confirm is enabled from the start, the unit label is
        // hidden and quick delete is turned off.
        findViewById<TextView>(R.id.tv_weight_confirm).isEnabled = true
        findViewById<TextView>(R.id.tv_weight_unit).visibility = View.GONE
        findViewById<QuickDelEditView>(R.id.et_weight_input).setQuickDelEnable(false)
        when (inputType) {
            MoneyInputType.BIGORDER -> {
                maxValue = 1000000f
                limitPrefix = "订单金额不得大于"
                findViewById<TextView>(R.id.tv_weight_title).text = "订单金额（元）"
            }
            MoneyInputType.BAOJIA -> {
                maxValue = 1000000f
                limitPrefix = "声明价值不得大于"
                findViewById<TextView>(R.id.tv_weight_title).text = "声明价值（元）"
            }
            MoneyInputType.DAISHOU -> {
                maxValue = 1000000f
                limitPrefix = "代收货款不得大于"
                findViewById<TextView>(R.id.tv_weight_title).text = "代收货款（元）"
            }
        }
    }

    private fun bindListeners() {
        findViewById<RelativeLayout>(R.id.rl_weight_rootview).setOnClickListener {
            finishQuietly()
        }
        findViewById<ImageView>(R.id.iv_weight_back).setOnClickListener {
            finishQuietly()
        }

        findViewById<TextView>(R.id.tv_weight_confirm).setOnClickListener {
            if (findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().isNotEmpty() && maxValue > 0) {
                if (findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().toDoubleEx() > maxValue) {
                    if (inputType == MoneyInputType.BIGORDER) {
                        showCenterToast("${limitPrefix}${decimalFormat.format(maxValue)}元")
                    } else {
                        showCenterToast("${limitPrefix}${decimalFormat.format(maxValue)}元")
                    }

                    return@setOnClickListener
                }
            }

            // A non-positive amount clears the result
            if (findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().isNotEmpty() &&
                    findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().toDoubleEx() <= 0) {
                Intent().let {
                    it.putExtra("money_input_result", "")
                    setResult(200, it)
                    finishQuietly()
                }
            } else {
                Intent().let {
                    it.putExtra("money_input_result", if (findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().isNotEmpty()) decimalFormat.format(findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().toDoubleEx()) else "")
                    setResult(200, it)
                    finishQuietly()
                }
            }
        }


        findViewById<QuickDelEditView>(R.id.et_weight_input).addTextChangedListener(MoneyTextWatcher(findViewById<QuickDelEditView>(R.id.et_weight_input), -1f))


    }

    /**
     * Shared by every exit path; the keyboard is hidden before finishing, and the zero transition
     * removes the close animation.
     */
    private fun finishQuietly() {
        InputMethodHelper.hideKeyboard(this)
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }
}

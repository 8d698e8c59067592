/*
 * Takes a weight in kilograms, checks it against the shared maxWeight cap and against zero, and
 * returns it formatted by decimalFormat under resultKey. onCreate turns off the field's
 * quick-delete and then binds the listeners. The root and back views close without a result, the
 * confirm text checks the weight and returns it, and a WeightInputWatcher is attached to the
 * field.
 */
package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.decimalFormat
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.toDoubleEx
import com.solrodor.merchant.widget.WeightInputWatcher

class WeightInputActivity : BaseActivity() {

    private fun closeSelf() {
        finish()
        overridePendingTransition(0, 0)
    }

    private fun disableQuickDel() {
        findViewById<QuickDelEditView>(R.id.et_weight_input).setQuickDelEnable(false)
    }

    private fun bindListeners() {
        findViewById<RelativeLayout>(R.id.rl_weight_rootview).setOnClickListener { closeSelf() }
        findViewById<ImageView>(R.id.iv_weight_back).setOnClickListener { closeSelf() }
        findViewById<TextView>(R.id.tv_weight_confirm).setOnClickListener {
            // The cap applies only when maxWeight is above 0. For example, a cap of 50 rejects
            // 50.5 but accepts 50, and with the default -1 any positive weight passes.
            if (maxWeight > 0 && findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().toDoubleEx() > maxWeight) {
                showCenterToast("超出最大重量" + decimalFormat.format(maxWeight) + "公斤")
            } else if (findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().toDoubleEx() <= 0) {
                showCenterToast("重量不能为0")
            } else {
                val intent = Intent()
                // The result code is 200, and the weight is sent as formatted text rather than as
                // a number.
                intent.putExtra(resultKey, decimalFormat.format(findViewById<QuickDelEditView>(R.id.et_weight_input).text.toString().toDouble()))
                setResult(200, intent)
                closeSelf()
            }
        }
        // the input watcher gets no upper limit (-1)
        findViewById<QuickDelEditView>(R.id.et_weight_input).addTextChangedListener(WeightInputWatcher(findViewById<QuickDelEditView>(R.id.et_weight_input), -1.0f, findViewById<TextView>(R.id.tv_weight_confirm)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_weight)
        disableQuickDel()
        bindListeners()
    }

    companion object {
        val resultKey: String = "weight_input_result"
        //限制的重量 -1代表无限制 单位:公斤
        var maxWeight = -1.0f
    }
}

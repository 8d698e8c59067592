/*
 * Lets the user edit an order remark and returns the trimmed text to the caller under resultKey.
 * fillRemark seeds the field and the remaining-character counter from the "remark" extra.
 * bindListeners wires up closing, confirming and a watcher that keeps the counter at 80 minus the
 * text length. fillRemark runs before the watcher is attached, so it must set the counter itself.
 */
package com.solrodor.merchant.publishorder

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity

class RemarkInputActivity : BaseActivity() {

    private fun closeSelf() {
        finish()
        overridePendingTransition(0, 0)
    }

    private fun fillRemark() {
        // With a missing or empty extra, the field and counter keep their layout defaults.
        if (!intent.getStringExtra("remark").isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_remark_input).setText(intent.getStringExtra("remark"))
            // Puts the cursor after the prefilled text.
            findViewById<EditText>(R.id.et_remark_input).setSelection(intent.getStringExtra("remark").length)
            // For example, a 30-character remark shows 50 remaining.
            findViewById<TextView>(R.id.tv_remark_count).text = (80 - intent.getStringExtra("remark").length).toString()
        }
    }

    private fun bindListeners() {
        findViewById<RelativeLayout>(R.id.rl_remark_rootview).setOnClickListener { closeSelf() }
        findViewById<ImageView>(R.id.iv_remark_back).setOnClickListener { closeSelf() }
        findViewById<TextView>(R.id.tv_remark_confirm).setOnClickListener {
            val intent = Intent()
            // The text is trimmed, so a remark of only spaces comes back as an empty string.
            intent.putExtra(RemarkInputActivity.resultKey, findViewById<EditText>(R.id.et_remark_input).text.toString().trim())
            // The result code is 200, not RESULT_OK.
            setResult(200, intent)
            closeSelf()
        }
        findViewById<EditText>(R.id.et_remark_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // An empty field blanks the counter instead of showing 80.
                if (s.toString().length == 0)
                    findViewById<TextView>(R.id.tv_remark_count).text = ""
                else
                    findViewById<TextView>(R.id.tv_remark_count).text = (80 - s.toString().length).toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_remark)
        fillRemark()
        bindListeners()
    }

    companion object {
        val resultKey = "remark_input_result"
    }
}

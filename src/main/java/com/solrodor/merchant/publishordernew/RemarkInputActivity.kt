/*
 * Lets the user edit an order remark on a transparent overlay screen. It fills in any non-empty
 * "remark" extra, shows cached quick tags that append to the text, and shows how many of 80
 * characters remain. On confirm it returns the trimmed text under resultKey. Every exit goes
 * through finishWithoutAnimation, which hides the keyboard and closes with no transition.
 */
package com.solrodor.merchant.publishordernew

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.solrodor.util.InputMethodHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.ext.showToast
import kotlinx.android.synthetic.main.activity_input_remark.*
import com.solrodor.merchant.ext.setTextAndMoveCursor

class RemarkInputActivity : BaseActivity() {

    companion object {
        /**
         * The key under which the confirm button puts the trimmed remark in the result Intent.
         */
        val resultKey = "remark_input_result"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_input_remark)
        StatusBarHelper.setWindowStatusBarColor(this, R.color.transparent)
        initData()
        initListeners()
    }

    private fun initData() {
        if (!intent.getStringExtra("remark").isNullOrEmpty()) {
            et_remark_input.setText(intent.getStringExtra("remark"))
            // The cursor goes to the end, and the counter shows what is left: a 30-character
            // remark shows 50.
            et_remark_input.setSelection(intent.getStringExtra("remark").length)
            tv_remark_count.text = (80 - intent.getStringExtra("remark").length).toString()
        }

        if (!CacheManager.getPublishInfoModel().remark_tag.isNullOrEmpty()) {
            quickMarkView?.data = CacheManager.getPublishInfoModel().remark_tag as MutableList<String>
            // Tapping a quick tag appends it to the current remark, capped at 80 characters
            quickMarkView?.setClickListener {
                var input: String = it
                val inputContent = et_remark_input?.text?.toString()?.trim()

                if (!inputContent.isNullOrEmpty()) {
                    // The trimmed existing text and the tag are joined with a full-width comma. A
                    // 75-character remark plus a 10-character tag gives 86 characters, which is
                    // cut to 80 below with a toast.
                    input = "$inputContent，$input"
                }
                if (input.length > 80) {
                    input = input.substring(0, 80)
                    showToast("最多80个字哦～")
                }
                et_remark_input.setTextAndMoveCursor(input)
            }
        }
    }

    private fun initListeners() {
        // Tapping the root view closes the screen without setting a result.
        rl_remark_rootview.setOnClickListener {
            finishWithoutAnimation()
        }

        iv_remark_back.setOnClickListener {
            finishWithoutAnimation()
        }

        tv_remark_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra(resultKey, et_remark_input.text.toString().trim())
            // The result code is 200, so the caller has to match 200 to read the remark.
            setResult(200, intent)
            finishWithoutAnimation()
        }

        et_remark_input.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().isEmpty()) {
                    // When the text is empty, the counter is blanked instead of showing 80.
                    tv_remark_count.text = ""
                    return
                }
                tv_remark_count.text = (80 - s.toString().length).toString()
            }
        })
    }

    private fun finishWithoutAnimation(){
        InputMethodHelper.hideKeyboard(this)
        finish()
        // Passing 0,0 right after finish() suppresses the exit animation.
        overridePendingTransition(0,0)
    }
}

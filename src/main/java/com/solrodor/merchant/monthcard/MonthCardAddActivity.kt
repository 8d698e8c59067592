/*
 * Lets the user enter a 10-character monthly account number and a company name, then submit them.
 * The input watcher keeps cardNumber in step with the code input view, and reaching 10 characters
 * triggers a server check whose outcome is written into the remark text view. The confirm button
 * checks both fields before sending the add request, and the screen finishes on success. Leaving
 * through the title back image asks for confirmation only when something was typed, while the
 * system back action always asks.
 */
package com.solrodor.merchant.monthcard

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.MonthCardCheckModel
import com.solrodor.merchant.network.rxservices.MonthCardAddTask
import com.solrodor.merchant.network.rxservices.MonthCardAddTaskParams
import com.solrodor.merchant.network.rxservices.MonthCardCheckTask
import com.solrodor.merchant.network.rxservices.MonthCardCheckTaskParams
import com.solrodor.merchant.widget.verficodeview.VerifyCodeInputView

class MonthCardAddActivity : BaseActivity() {

    /**
     * Mirrors the code input's text and is updated only by the watcher. It starts empty and is
     * read by the length checks, both requests and hasEditedContent.
     */
    var cardNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
        setContentView(R.layout.activity_monthcard_add)

        initTitleAndInput()
        bindClickListeners()
    }

    private fun initTitleAndInput() {
        findViewById<TextView>(R.id.tv_base_title_center_text).text = "添加月结账号"
        findViewById<TextView>(R.id.tv_base_title_right_text).visibility = View.GONE
        findViewById<VerifyCodeInputView>(R.id.et_monthcard_add).setInputListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Ignores repeated callbacks with the same text and any text longer than 10
                // characters, so cardNumber never exceeds 10. For example, going from "123456789"
                // to a 10-character string fires checkMonthCard once, and deleting back to 9
                // characters restores the prompt text and gray color.
                if (cardNumber != editable.toString() && editable.toString().length <= 10) {
                    cardNumber = editable.toString()
                    if (cardNumber.length == 10) {
                        checkMonthCard()
                    } else {
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).text = "请输入月结账号"
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).setTextColor(
                            getColorFromRID(
                                R.color.color_999999_to_888888
                            )
                        )
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_monthcard_add_confirm).setOnClickListener {
            requestMonthCardAdd()
        }

        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener {
            if (hasEditedContent()) {
                showDiscardDialog()
            } else {
                finish()
            }
        }
    }

    /**
     * True when either field holds any text. This decides whether the title back image asks before
     * finishing.
     */
    private fun hasEditedContent(): Boolean =
        cardNumber.isNotEmpty() || findViewById<QuickDelEditView>(R.id.et_activity_monthcard_add_company_name).text.isNotEmpty()

    private fun showDiscardDialog() {
        CommonDialog.create(
            context = this,
            msg = "确认放弃已编辑内容吗？",
            posText = "确认",
            posTextColor = R.color.color_main_theme,
            negText = "取消",
            posClickListener = { dialogInterface, _ ->
                finish()
                dialogInterface.dismiss()
            },
            negClickListener = DismissDialogListener
        ).show()
    }

    /**
     * Called only when cardNumber has just reached 10 characters. A true result shows card_remark
     * and resets the remark color to gray. Any other result shows the server's msg
     * in the theme color, and a null payload leaves the remark untouched.
     */
    private fun checkMonthCard() {
        this.request(MonthCardCheckTaskParams(cardNumber), MonthCardCheckTask::class.java) {
            onSuccess {
                it.result?.apply {
                    if (result == true) {
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).text = card_remark
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    } else {
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).text = msg
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).setTextColor(getColorFromRID(R.color.color_main_theme))
                    }
                }
            }
            onEnd {
                // With IS_FAKE_DATA set, a fixed JSON model is parsed and applied through the same
                // branches.
                if (IS_FAKE_DATA) {
                    val monthCardCheckModel = Gson().fromJson(
                        "{\"result\":false,\"msg\":\"月结卡号不存在，请重新输入\",\"card_code\":\"123456789\",\"remark\":null}",
                        MonthCardCheckModel::class.java
                    )
                    if (monthCardCheckModel.result == true) {
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).text = monthCardCheckModel.card_remark
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).setTextColor(getColorFromRID(R.color.color_999999_to_888888))
                    } else {
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).text = monthCardCheckModel.msg
                        findViewById<TextView>(R.id.tv_monthcard_add_remark).setTextColor(getColorFromRID(R.color.color_main_theme))
                    }
                }
                // Runs whether or not the fake branch was taken, so loading is always hidden once
                // the check ends.
                hideLoading()
            }
        }
    }

    private fun requestMonthCardAdd() {
        // Validation runs in order, card length first and then company name. Each failure shows a
        // toast and returns before any request is sent.
        if (cardNumber.length != 10) {
            showCenterToast("请输入正确的月结账号")
            return
        }
        if (findViewById<QuickDelEditView>(R.id.et_activity_monthcard_add_company_name).text.isEmpty()) {
            showCenterToast("请输入公司名称")
            return
        }

        this.request(
            MonthCardAddTaskParams(
                cardNumber,
                findViewById<QuickDelEditView>(R.id.et_activity_monthcard_add_company_name).text.toString()
            ), MonthCardAddTask::class.java
        ) {
            onSuccess {
                // Only an explicit true shows the toast and closes the screen. A false or null
                // result leaves the activity open, with loading hidden by onEnd.
                if (it.result == true) {
                    hideLoading()
                    showCenterToast("添加成功")
                    finish()
                }
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * Unlike the title back image, this always shows the dialog, even with nothing edited. Because
     * super is not called, the activity closes only through the dialog's confirm button.
     */
    override fun onBackPressed() {
        this.showDiscardDialog()
    }

    /**
     * Shared negative-button handler that only dismisses the dialog and keeps the activity open.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, type: Int) {
            dialogInterface.dismiss()
        }
    }
}

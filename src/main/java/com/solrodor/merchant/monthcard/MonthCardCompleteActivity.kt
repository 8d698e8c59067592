/*
 * Lets the user fill in a company name for the month card whose id comes from the "cardID" intent
 * extra. onCreate reads the id, shows it in the header area and wires the clicks. Saving checks
 * that the name is not empty, sends the id and name in one request, and closes the screen only
 * when the reply carries a result. The title back icon and the system back both go through the
 * same discard dialog, so edits are never dropped without confirmation.
 */
package com.solrodor.merchant.monthcard

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.network.rxservices.MonthCardCompleteTask
import com.solrodor.merchant.network.rxservices.MonthCardCompleteTaskParams
import kotlinx.android.synthetic.main.activity_month_card_complete.*

class MonthCardCompleteActivity : BaseActivity() {
    companion object

    // Stays empty when the extra is missing; the empty id is then shown and sent unchanged.
    private var cardId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_month_card_complete)
        cardId = intent.getStringExtra("cardID") ?: ""
        initViews()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        activity_save_month_card_info.setOnClickListener {
            val jetName = et_monthcard_complete_company_name.text.toString()
            // Only a truly empty field is rejected; a name of spaces passes and is sent.
            if (jetName.isEmpty()) {
                showCenterToast("请补全公司名称")
                return@setOnClickListener
            }
            /**
             *请求 补全公司名称
             */
            requestMonthCardComplete()
        }
        iv_base_title_left_img.setOnClickListener {
            showDiscardDialog()
        }
    }

    /**
     * 请求 月结卡补全公司名称
     */
    private fun requestMonthCardComplete() {
        showLoading()
        val mCardID = cardId
        // The name is read from the field again here, so the request sends whatever the field
        // holds when the call runs.
        val jetName = et_monthcard_complete_company_name.text.toString()

        request(
            MonthCardCompleteTaskParams(mCardID, jetName),
            MonthCardCompleteTask::class.java
        ) {
            onSuccess {
                // A success with a null result shows nothing and keeps the screen open.
                if (it.result != null) {
                    showCenterToast("添加成功")
                    finish()
                }
            }
            onFailed { _, errorMsg ->
                showToast(errorMsg)
            }
            // Runs after either outcome, so the loading started above is always hidden.
            onEnd {
                hideLoading()
            }
        }
    }

    private fun showDiscardDialog() {
        CommonDialog.create(
            this,
            "确认放弃已编辑内容吗？",
            "确认", R.color.color_main_theme,
            "取消",
            DialogInterface.OnClickListener { di, _ ->
                finish()
                di.dismiss()
            },
            DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
            }
        ).show()
    }

    private fun initViews() {
        tv_monthcard_num.text = cardId
        tv_base_title_center_text.text = "补全月结账号信息"
        tv_base_title_right_text.visibility = View.GONE//右侧文字不展示
    }

    //手势或者按键返回
    override fun onBackPressed() {
        // super is not called, so back only closes the screen through the dialog's confirm button.
        showDiscardDialog()
    }
}

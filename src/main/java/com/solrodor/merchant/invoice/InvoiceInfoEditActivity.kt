/*
 * Screen that adds a new invoice header, or edits or deletes an existing one, for either a person
 * or a company. The caller passes the mode and the item as JSON. onCreate reads them, then
 * initData fills the fields and picks a layout, and setListeners wires the clicks. Two flags hold
 * the shared state: isPersonType and hasOptionalContent. The click handlers change these flags,
 * the show*Content methods redraw the layout from them, and the validation and request builders
 * read isPersonType. Save runs verifyInputData and then sends an add or modify request; delete
 * sends its request straight away. Each request closes the screen only when the server reports
 * success.
 */
package com.solrodor.merchant.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.InvoiceInfoListItemModel
import com.solrodor.merchant.network.netservice.InvoiceInfoAddNewTask
import com.solrodor.merchant.network.netservice.InvoiceInfoAddParam
import com.solrodor.merchant.network.netservice.InvoiceInfoDelNewTask
import com.solrodor.merchant.network.netservice.InvoiceInfoDelParam
import com.solrodor.merchant.network.netservice.InvoiceInfoModifyNewTask
import com.solrodor.merchant.network.netservice.InvoiceInfoModifyParam
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import java.util.regex.Pattern

/**
 * = 发票抬头新增/编辑页面 =
 */
class InvoiceInfoEditActivity : BaseActivity2() {

    companion object {
        /**
         * The model is serialized even in add mode, where the caller can pass an empty
         * InvoiceInfoListItemModel. onCreate parses the JSON only when the string is non-empty.
         */
        fun start(context: Activity, isAddMode: Boolean, model: InvoiceInfoListItemModel) {
            val intent = Intent(context, InvoiceInfoEditActivity::class.java)
            intent.putExtra("isAddMode", isAddMode)
            intent.putExtra("modifyModel", Gson().toJson(model))
            context.startActivity(intent)
        }
    }

    // 是否为新增模式
    var isAddMode = true
        /**
         * Only onCreate assigns this value, from the intent. It defaults to true when the extra is
         * absent.
         */
        private set
    // 当前编辑的发票数据（编辑模式下使用）
    private var modifyModel: InvoiceInfoListItemModel = InvoiceInfoListItemModel()
    // 是否为个人抬头（true：个人；false：单位）
    var isPersonType = false
    // 是否显示其他可选内容（地址、电话、开户行、账号）
    var hasOptionalContent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData and setListeners run, because both look up views
        // with findViewById.
        setContentLayout(R.layout.activity_invoice_edit)

        // 获取传入参数
        isAddMode = intent.getBooleanExtra("isAddMode", true)
        // A missing extra becomes an empty string. That skips parsing, so modifyModel keeps its
        // default instance.
        val modelJson = intent.getStringExtra("modifyModel") ?: ""
        if (modelJson.isNotEmpty()) {
            modifyModel = Gson().fromJson(modelJson, InvoiceInfoListItemModel::class.java)
        }

        // 设置标题
        setTitleText(if (isAddMode) "新增发票抬头" else "编辑发票抬头")

        // 填充数据
        initData()
        // 绑定事件
        setListeners()
    }

    /**
     * 填充数据
     */
    private fun initData() {
        // Add mode starts as a company with hasOptionalContent false. The optional fields stay
        // collapsed behind the expander row, and the delete button keeps its layout default.
        if (isAddMode) {
            // 新增模式：默认显示单位（企业）选项
            showCompanyContent()
        } else {
            // The delete button is made visible only here, so deleting is offered only in edit
            // mode.
            findViewById<TextView>(R.id.tv_invoice_edit_delete).visibility = View.VISIBLE

            // 编辑模式下根据模型填充数据
            isPersonType = !(modifyModel.isCompanyType ?: false)
            // 判断是否有可选项内容（地址、电话、银行、账号等任一字段非空）
            hasOptionalContent =
                !modifyModel.company_address.isNullOrEmpty() ||
                !modifyModel.company_phone.isNullOrEmpty() ||
                !modifyModel.bank.isNullOrEmpty() ||
                !modifyModel.bank_account.isNullOrEmpty()

            // Hiding the icon of the other type removes the only way to switch type, so the stored
            // type stays fixed while editing.
            if (isPersonType) {
                // 个人抬头：显示个人内容，隐藏单位选项
                showPersonContent()
                findViewById<ImageView>(R.id.iv_invoice_edit_type_company).visibility = View.GONE
            } else {
                // 单位抬头：显示单位内容，隐藏个人选项
                showCompanyContent()
                findViewById<ImageView>(R.id.iv_invoice_edit_type_person).visibility = View.GONE
            }

            findViewById<QuickDelEditView>(R.id.et_invoice_title).setText(modifyModel.invoice_name)
            // This puts the cursor after the last character of the name. A null name gives
            // position 0.
            findViewById<QuickDelEditView>(R.id.et_invoice_title).setSelection(modifyModel.invoice_name?.length ?: 0)
            findViewById<QuickDelEditView>(R.id.et_invoice_code).setText(modifyModel.invoice_code)
            findViewById<QuickDelEditView>(R.id.et_invoice_address).setText(modifyModel.company_address)
            findViewById<QuickDelEditView>(R.id.et_invoice_number).setText(modifyModel.company_phone)
            findViewById<QuickDelEditView>(R.id.et_invoice_bank).setText(modifyModel.bank)
            findViewById<QuickDelEditView>(R.id.et_invoice_bankaccount).setText(modifyModel.bank_account)
            findViewById<QuickDelEditView>(R.id.et_invoice_phone).setText(modifyModel.receive_phone)
            findViewById<QuickDelEditView>(R.id.et_invoice_email).setText(modifyModel.receive_email)
        }
    }

    /**
     * 设置所有事件监听
     */
    private fun setListeners() {
        // 选择单位类型
        findViewById<ImageView>(R.id.iv_invoice_edit_type_company).setOnClickListener {
            // hasOptionalContent is left unchanged. Switching back from person therefore restores
            // whichever optional-block state was shown before.
            isPersonType = false
            showCompanyContent()
        }

        // 选择个人类型
        findViewById<ImageView>(R.id.iv_invoice_edit_type_person).setOnClickListener {
            isPersonType = true
            // The optional flag and the company fields keep their values. showPersonContent only
            // hides them.
            showPersonContent()
        }

        // 点击“填写其他可选内容”展开可选内容区域
        findViewById<RelativeLayout>(R.id.rl_invoice_edit_else).setOnClickListener {
            // This is the only place in this code that sets the flag to true after initData. Once
            // the block is expanded, nothing in this code collapses it again.
            hasOptionalContent = true
            showCompanyContent()
        }

        // 保存按钮点击事件
        findViewById<TextView>(R.id.tv_invoice_edit_save).setOnClickListener {
            // A failed check has already shown a toast, so nothing is sent. Which request is sent
            // depends only on the mode fixed in onCreate.
            if (verifyInputData()) {
                if (isAddMode) {
                    doInvoiceInfoAdd()
                } else {
                    doInvoiceInfoModify()
                }
            }
        }

        // The delete request is sent on the first tap, with no confirmation step.
        findViewById<TextView>(R.id.tv_invoice_edit_delete).setOnClickListener {
            doInvoiceInfoDelete()
        }
    }

    /**
     * 显示单位类型内容
     */
    private fun showCompanyContent() {
        // 切换类型图标状态
        findViewById<ImageView>(R.id.iv_invoice_edit_type_company)
            .setImageResource(R.drawable.icon_invoice_company_checked)
        // The two icons work as a radio pair: one shows its checked image and the other its
        // unchecked image.
        findViewById<ImageView>(R.id.iv_invoice_edit_type_person)
            .setImageResource(R.drawable.icon_invoice_person_unchecked)

        // 根据类型切换提示文字
        findViewById<QuickDelEditView>(R.id.et_invoice_title).hint = "填写单位名称"
        // 显示纳税人识别号输入框
        findViewById<RelativeLayout>(R.id.rl_invoice_edit_code).visibility = View.VISIBLE

        // 有可选内容时，显示已填写的可选内容区域
        if (hasOptionalContent) {
            // The expander row and the optional container are never visible together. Which one
            // shows depends only on hasOptionalContent.
            findViewById<RelativeLayout>(R.id.rl_invoice_edit_else).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_invoice_edit_else_container).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_invoice_edit_else).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_invoice_edit_else_container).visibility = View.GONE
        }
    }

    /**
     * 显示个人类型内容
     */
    private fun showPersonContent() {
        // 切换类型图标状态
        findViewById<ImageView>(R.id.iv_invoice_edit_type_company)
            .setImageResource(R.drawable.icon_invoice_company_unchecked)
        findViewById<ImageView>(R.id.iv_invoice_edit_type_person)
            .setImageResource(R.drawable.icon_invoice_person_checked)

        // 根据类型切换提示文字
        findViewById<QuickDelEditView>(R.id.et_invoice_title).hint = "填写姓名"
        // 隐藏纳税人识别号输入框
        findViewById<RelativeLayout>(R.id.rl_invoice_edit_code).visibility = View.GONE
        // 隐藏其他可选内容模块
        findViewById<RelativeLayout>(R.id.rl_invoice_edit_else).visibility = View.GONE
        // Hidden fields keep their text. The request builders send empty strings for them when
        // isPersonType is true.
        findViewById<LinearLayout>(R.id.ll_invoice_edit_else_container).visibility = View.GONE
    }

    /**
     * 校验必填项及邮箱格式
     */
    private fun verifyInputData(): Boolean {
        // The checks run in a fixed order, and the first failure returns false: name, email
        // present, email format, phone. Phone is only checked for being non-blank. The optional
        // address, phone and bank fields are never checked.
        if (isPersonType) {
            if (findViewById<QuickDelEditView>(R.id.et_invoice_title).text.isBlank()) {
                showCenterToast("请填写姓名")
                return false
            }
            if (findViewById<QuickDelEditView>(R.id.et_invoice_email).text.isBlank()) {
                showCenterToast("请填写电子邮箱")
                return false
            }
            if (!findViewById<QuickDelEditView>(R.id.et_invoice_email).text.isBlank() &&
                !Pattern.matches(
                    "^[a-zA-Z0-9._%+|-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}\$",
                    findViewById<QuickDelEditView>(R.id.et_invoice_email).text.toString().trim()
                )
            ) {
                showCenterToast("请填写正确格式的电子邮箱")
                return false
            }
            if (findViewById<QuickDelEditView>(R.id.et_invoice_phone).text.isBlank()) {
                showCenterToast("请填写手机号码")
                return false
            }
        } else {
            // The company branch runs the same checks as the person branch, with the tax-number
            // check added after the name.
            if (findViewById<QuickDelEditView>(R.id.et_invoice_title).text.isBlank()) {
                showCenterToast("请填写单位名称")
                return false
            }
            if (findViewById<QuickDelEditView>(R.id.et_invoice_code).text.isBlank()) {
                showCenterToast("请填写纳税人识别号")
                return false
            }
            if (findViewById<QuickDelEditView>(R.id.et_invoice_email).text.isBlank()) {
                showCenterToast("请填写电子邮箱")
                return false
            }
            if (!findViewById<QuickDelEditView>(R.id.et_invoice_email).text.isBlank() &&
                !Pattern.matches(
                    "^[a-zA-Z0-9._%+|-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}\$",
                    findViewById<QuickDelEditView>(R.id.et_invoice_email).text.toString().trim()
                )
            ) {
                showCenterToast("请填写正确格式的电子邮箱")
                return false
            }
            if (findViewById<QuickDelEditView>(R.id.et_invoice_phone).text.isBlank()) {
                showCenterToast("请填写手机号码")
                return false
            }
        }
        // Reaching this line means every required field for the current type is filled in and the
        // email matched the pattern.
        return true
    }

    /**
     * 发票抬头添加
     */
    private fun doInvoiceInfoAdd() {
        // The loading indicator goes up before the request. Every branch of the callback takes it
        // down first.
        showLoading()
        // The type is sent as "1" for a person and "2" for a company. For a person, the
        // company-only fields are sent as empty strings. For a company, the optional fields are
        // read even when their block is collapsed, so any text they hold is sent.
        var param = InvoiceInfoAddParam(
            invoice_type = if (isPersonType) "1" else "2",
            invoice_name = findViewById<QuickDelEditView>(R.id.et_invoice_title).text.toString().trim(),
            receive_phone = findViewById<QuickDelEditView>(R.id.et_invoice_phone).text.toString().trim(),
            receive_email = findViewById<QuickDelEditView>(R.id.et_invoice_email).text.toString().trim(),
            invoice_code = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_code).text.toString().trim(),
            company_address = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_address).text.toString().trim(),
            company_phone = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_number).text.toString().trim(),
            bank = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_bank).text.toString().trim(),
            bank_account = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_bankaccount).text.toString().trim()
        )
        // Success with result true shows a toast and finishes the screen. Success with result
        // false or null shows the server's errmsg, or an empty toast if that is null. ResultError
        // shows its errMsg. The screen stays open on both failure paths.
        NetworkClient.with(this).request(param, InvoiceInfoAddNewTask::class.java) {
            hideLoading()
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    if (result.guardResponse.result == true) {
                        showCenterToast("发票信息添加成功")
                        finish()
                    } else {
                        showCenterToast(result.guardResponse.errmsg ?: "")
                    }
                }

                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                }
            }
        }
    }

    /**
     * 发票抬头修改
     */
    private fun doInvoiceInfoModify() {
        showLoading()
        // This is built the same way as the add parameters, plus the id of the item being edited.
        // A null id is sent as an empty string.
        var param = InvoiceInfoModifyParam(
            invoice_id = modifyModel.invoiceID ?: "",
            invoice_type = if (isPersonType) "1" else "2",
            invoice_name = findViewById<QuickDelEditView>(R.id.et_invoice_title).text.toString().trim(),
            receive_phone = findViewById<QuickDelEditView>(R.id.et_invoice_phone).text.toString().trim(),
            receive_email = findViewById<QuickDelEditView>(R.id.et_invoice_email).text.toString().trim(),
            invoice_code = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_code).text.toString().trim(),
            company_address = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_address).text.toString().trim(),
            company_phone = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_number).text.toString().trim(),
            bank = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_bank).text.toString().trim(),
            bank_account = if (isPersonType) "" else findViewById<QuickDelEditView>(R.id.et_invoice_bankaccount).text.toString().trim()
        )
        // The response is handled exactly like the add callback, except for the success message.
        NetworkClient.with(this).request(param, InvoiceInfoModifyNewTask::class.java) {
            hideLoading()
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    if (result.guardResponse.result == true) {
                        showCenterToast("发票信息修改成功")
                        finish()
                    } else {
                        showCenterToast(result.guardResponse.errmsg ?: "")
                    }
                }

                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                }
            }
        }
    }

    /**
     * 发票删除
     */
    private fun doInvoiceInfoDelete() {
        showLoading()
        // Only the item id is sent. In add mode the delete button is never shown, so this runs
        // with the edited item's id.
        var param = InvoiceInfoDelParam(
            invoice_id = modifyModel.invoiceID ?: "",
        )

        // The screen finishes only when the server returns result true. Otherwise the error
        // message is shown and the screen stays open.
        NetworkClient.with(this).request(param, InvoiceInfoDelNewTask::class.java) {
            hideLoading()
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    if (result.guardResponse.result == true) {
                        showCenterToast("发票信息删除成功")
                        finish()
                    } else {
                        showCenterToast(result.guardResponse.errmsg ?: "")
                    }
                }

                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                }
            }
        }
    }
}

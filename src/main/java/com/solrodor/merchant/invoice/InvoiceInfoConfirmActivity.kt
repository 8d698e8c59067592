/*
 * Shows a summary of an invoice title passed in by the caller, lets the user edit only the
 * receiving phone and email, and requests an invoice for the chosen details on confirm. launch
 * packs the type, detail IDs, stub flag and a JSON copy of the model into the intent; onCreate
 * unpacks them, fills the views, then wires the listeners. If the phone or email was edited,
 * confirm first saves the title through a modify request and chains into the open request only
 * when that save reports result true; otherwise it goes straight to the open request. A successful
 * open records a stat event and opens the result screen.
 */
package com.solrodor.merchant.invoice

import android.app.Activity
import android.content.Intent
import android.os.Build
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
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.InvoiceInfoListItemModel
import com.solrodor.merchant.network.netservice.InvoiceInfoModifyNewTask
import com.solrodor.merchant.network.netservice.InvoiceInfoModifyParam
import com.solrodor.merchant.network.netservice.InvoiceOpenTask
import com.solrodor.merchant.network.netservice.InvoiceOpenTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

class InvoiceInfoConfirmActivity : BaseActivity2() {
    private var invoiceType = ""
    private var detailIds = ""
    private var confirmModel = InvoiceInfoListItemModel()
    /**
     * Read from the extra "isSelectStub" and passed unchanged into the open-invoice request; 0
     * when the extra is absent.
     */
    private var selectStub : Int = 0

    /**
     * Runs during construction, so the title is set before onCreate.
     */
    init {
        setTitleText("确认发票信息")
    }

    companion object {
        fun launch(
            activity: Activity, type: String, detailIDs: String, confirmModel: InvoiceInfoListItemModel,
            selectStub : Int
        ) {
            // isDestroyed exists only from API 17, so on older devices only isFinishing is
            // checked; either way a dying caller starts nothing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed || activity.isFinishing) return
            } else {
                if (activity.isFinishing) return
            }
            val intent = Intent(activity, InvoiceInfoConfirmActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("detailIDs", detailIDs)
            intent.putExtra("isSelectStub", selectStub)
            // The model travels as a JSON string, and onCreate parses it back with Gson.
            intent.putExtra("confirmModel", Gson().toJson(confirmModel))
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_confirm)
        invoiceType = intent.getStringExtra("type") ?: ""
        detailIds = intent.getStringExtra("detailIDs") ?: ""
        selectStub = intent.getIntExtra("isSelectStub", 0)
        val confirmInfo = intent.getStringExtra("confirmModel") ?: ""
        // Replaces the default model from the field initializer; this must happen before
        // bindInvoiceInfo and initListeners, because both read confirmModel.
        confirmModel = Gson().fromJson(confirmInfo, InvoiceInfoListItemModel::class.java)
        bindInvoiceInfo()
        initListeners()
    }

    private fun bindInvoiceInfo() {
        // A null isCompanyType fails this comparison, so it shows the personal layout.
        if (confirmModel.isCompanyType == true) {
            findViewById<ImageView>(R.id.iv_invoice_edit_type_company).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_invoice_edit_type_person).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_invoice_edit_type_company).setImageResource(R.drawable.icon_invoice_company_checked)

            findViewById<LinearLayout>(R.id.ll_invoice_edit_else_container).visibility = View.VISIBLE
            findViewById<QuickDelEditView>(R.id.et_invoice_title).setText(confirmModel.invoice_name)
            findViewById<QuickDelEditView>(R.id.et_invoice_code).setText(confirmModel.invoice_code)
            findViewById<QuickDelEditView>(R.id.et_invoice_email).setText(confirmModel.receive_email)
            findViewById<QuickDelEditView>(R.id.et_invoice_phone).setText(confirmModel.receive_phone)

            // Each optional company row is hidden when its value is empty. When a value is
            // present, its branch shows the dividers above that row and hides the row's own
            // divider, so the divider under the last filled row stays hidden. For example, with an
            // address and a phone but no bank, the address branch hides line_invoice_address, the
            // phone branch shows it again and hides line_invoice_number, and the bank rows are
            // removed.
            if ((confirmModel.company_address?.length ?: 0) > 0) {
                findViewById<View>(R.id.line_invoice_code).visibility = View.VISIBLE
                findViewById<View>(R.id.line_invoice_address).visibility = View.GONE
                findViewById<QuickDelEditView>(R.id.et_invoice_address).setText(confirmModel.company_address)
            } else {
                findViewById<RelativeLayout>(R.id.rl_invoice_edit_address).visibility = View.GONE
            }
            if ((confirmModel.company_phone?.length ?: 0) > 0) {
                findViewById<View>(R.id.line_invoice_code).visibility = View.VISIBLE
                findViewById<View>(R.id.line_invoice_address).visibility = View.VISIBLE
                findViewById<View>(R.id.line_invoice_number).visibility = View.GONE
                findViewById<QuickDelEditView>(R.id.et_invoice_number).setText(confirmModel.company_phone)
            } else {
                findViewById<RelativeLayout>(R.id.rl_invoice_edit_number).visibility = View.GONE
            }
            if ((confirmModel.bank?.length ?: 0) > 0) {
                findViewById<View>(R.id.line_invoice_code).visibility = View.VISIBLE
                findViewById<View>(R.id.line_invoice_number).visibility = View.VISIBLE
                findViewById<View>(R.id.line_invoice_bank).visibility = View.GONE
                findViewById<QuickDelEditView>(R.id.et_invoice_bank).setText(confirmModel.bank)
            } else {
                findViewById<RelativeLayout>(R.id.rl_invoice_edit_bank).visibility = View.GONE
            }
            // The account row hides no divider of its own; it only shows the bank divider above
            // it.
            if ((confirmModel.bank_account?.length ?: 0) > 0) {
                findViewById<View>(R.id.line_invoice_code).visibility = View.VISIBLE
                findViewById<View>(R.id.line_invoice_bank).visibility = View.VISIBLE
                findViewById<QuickDelEditView>(R.id.et_invoice_bankaccount).setText(confirmModel.bank_account)
            } else {
                findViewById<RelativeLayout>(R.id.rl_invoice_edit_bankaccount).visibility = View.GONE
            }
        } else {
            // 类型
            findViewById<ImageView>(R.id.iv_invoice_edit_type_company).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_invoice_edit_type_person).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_invoice_edit_type_person).setImageResource(R.drawable.icon_invoice_person_checked)

            // 纳税识别号不显示
            findViewById<RelativeLayout>(R.id.rl_invoice_edit_code).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_invoice_edit_else_container).visibility = View.GONE

            findViewById<QuickDelEditView>(R.id.et_invoice_title).setText(confirmModel.invoice_name)
            findViewById<QuickDelEditView>(R.id.et_invoice_email).setText(confirmModel.receive_email)
            findViewById<QuickDelEditView>(R.id.et_invoice_phone).setText(confirmModel.receive_phone)
        }
        // Puts the cursor after the filled-in text; a null value counts as length 0.
        findViewById<QuickDelEditView>(R.id.et_invoice_email).setSelection(confirmModel.receive_email?.length ?: 0)
        findViewById<QuickDelEditView>(R.id.et_invoice_phone).setSelection(confirmModel.receive_phone?.length ?: 0)
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_invoice_confirm).setOnClickListener {

            // Chooses between the save-then-open chain and a direct open, based on whether phone
            // or email differ from the passed-in model.
            if (isInfoChanged()) {
                /** 修改发票信息，要先调发票信息修改，再调申请发票 */
                requestInvoiceInfoUpdate()
            } else {
                requestOpenInvoice()
            }
        }
        findViewById<ImageView>(R.id.iv_invoice_email).setOnClickListener {
            showCenterToast("发票将发送至接收邮箱")
        }
        findViewById<ImageView>(R.id.iv_invoice_phone).setOnClickListener {
            showCenterToast("用户接收短信通知")
        }
    }

    /**
     * Compares the trimmed field text with the stored values. A null stored value never equals a
     * string, so a null phone or email always counts as changed, even when its field is empty.
     */
    private fun isInfoChanged() : Boolean {
        val infoChanged = (findViewById<QuickDelEditView>(R.id.et_invoice_phone).text.toString().trim() != confirmModel.receive_phone
                || findViewById<QuickDelEditView>(R.id.et_invoice_email).text.toString().trim() != confirmModel.receive_email)
        return infoChanged

    }

    private fun requestInvoiceInfoUpdate() {
        showLoading()
        // Only phone and email come from the edit fields; every other field resends the stored
        // title as it is. A null invoice_type is sent as "-1".
        val netParam = InvoiceInfoModifyParam(
            invoice_id = confirmModel.invoiceID ?: "",
            invoice_type = (confirmModel.invoice_type ?: -1).toString(),
            invoice_name = confirmModel.invoice_name ?: "",
            receive_phone = findViewById<QuickDelEditView>(R.id.et_invoice_phone).text.toString().trim(),
            receive_email = findViewById<QuickDelEditView>(R.id.et_invoice_email).text.toString().trim(),
            invoice_code = confirmModel.invoice_code ?: "",
            company_address = confirmModel.company_address ?: "",
            company_phone = confirmModel.company_phone ?: "",
            bank = confirmModel.bank ?: "",
            bank_account = confirmModel.bank_account ?: ""
        )
        // Loading is dismissed before branching, and requestOpenInvoice shows it again on a
        // successful save. Any status other than Success or ResultError produces no message.
        NetworkClient.with(this).request(netParam, InvoiceInfoModifyNewTask::class.java) { task ->
            hideLoading()
            val resultStatus = task.resultStatus
            if (resultStatus is SealedResponseResultStatus.Success) {
                // A transport-level success can still carry result false; the server's errmsg is
                // then shown and no open request is made.
                if (resultStatus.guardResponse.result == true) {
                    requestOpenInvoice()
                } else {
                    showCenterToast(resultStatus.guardResponse.errmsg ?: "")
                }
            } else if (resultStatus is SealedResponseResultStatus.ResultError) {
                showCenterToast(resultStatus.errMsg)
            }
        }
    }

    /**
     * The type sent here is the invoiceType extra from the intent, not confirmModel.invoice_type.
     */
    private fun requestOpenInvoice() {
        showLoading()
        val netParam =
            InvoiceOpenTaskParams(invoiceType, confirmModel.invoiceID ?: "", detailIds, selectStub)
        NetworkClient.with(this).request(netParam, InvoiceOpenTask::class.java) { task ->
            hideLoading()
            // A ResultError shows its message; any other non-success status only clears the
            // loading indicator. In both cases the user stays on this screen.
            val resultStatus = task.resultStatus
            if (resultStatus is SealedResponseResultStatus.Success) {
                onStatEvent(this, StatEvent.OPEN_INVOICE)
                openActivity(InvoiceOpenResultActivity::class.java)
            } else if (resultStatus is SealedResponseResultStatus.ResultError) {
                showCenterToast(resultStatus.errMsg)
            }
        }
    }
}

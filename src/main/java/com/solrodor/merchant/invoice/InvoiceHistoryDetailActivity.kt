/*
 * Loads one issued invoice by the id given in the intent and shows its status, recipients, title,
 * amount, optional company fields and the covered order time range. onCreate shows a blank
 * placeholder and starts the request. A successful response replaces detail, wires the click
 * actions, binds the views and dismisses the placeholder. A result error switches the placeholder
 * to an error state whose retry repeats the request. The actions open the PDF view, a resend
 * screen and the list of included orders, all fed from the loaded detail.
 */
package com.solrodor.merchant.invoice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.model.InvoiceHistoryDetailModel
import com.solrodor.merchant.network.netservice.InvoiceDetailNewTask
import com.solrodor.merchant.network.netservice.InvoiceDetailParam
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.widget.ErrorBlankView
import com.evrario.network.NetworkClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class InvoiceHistoryDetailActivity : BaseActivity2() {

    /**
     * Empty when the intent carries no id. It is still sent in the request as it is.
     */
    private var invoiceId = ""
    /**
     * Starts as an empty model and is replaced only by a successful non-null response. All binding
     * and click actions read it.
     */
    private var detail = InvoiceHistoryDetailModel()
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())

    init { setTitleText("发票详情") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_his_detail)
        invoiceId = intent.getStringExtra("openInvoiceID") ?: ""
        setupErrorView()
        requestData()
    }

    // ── Error / retry ─────────────────────────────────────────────────────

    private fun setupErrorView() {
        // The placeholder covers the content until a successful response dismisses it.
        findViewById<ErrorBlankView>(R.id.ebv_invoice_detail).showBlank()
        findViewById<ErrorBlankView>(R.id.ebv_invoice_detail).setOnRetryListener { requestData() }
    }

    // ── Populate UI ────────────────────────────────────────────────────────

    @SuppressLint("SetTextI18n")
    private fun bindDetailViews() {
        // Codes 0 to 3 map to in progress, issued, failed and partially issued. Any other value,
        // such as 4, shows the unknown-status text.
        findViewById<TextView>(R.id.tv_invoice_detail_status).text = when (detail.open_status) {
            0    -> "电子发票开票中"
            1    -> "电子发票已开"
            2    -> "电子发票开票失败"
            3    -> "电子发票部分开票成功"
            else -> "电子发票开票状态未知"
        }
        findViewById<TextView>(R.id.tv_invoice_detail_time).text = detail.open_time ?: ""
        findViewById<TextView>(R.id.tv_invoice_detail_email).text = detail.receive_email ?: ""
        findViewById<TextView>(R.id.tv_invoice_detail_phone).text = detail.receive_phone ?: ""
        findViewById<TextView>(R.id.tv_invoice_detail_title).text = detail.invoice_name ?: ""

        // The tax code row shows only for company invoices with a non-empty code. Otherwise the
        // whole row is hidden.
        if (detail.isCompanyType == true && !detail.invoice_code.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_invoice_detail_code).text = detail.invoice_code
        } else { findViewById<RelativeLayout>(R.id.rl_invoice_detail_code).isVisible = false }

        findViewById<TextView>(R.id.tv_invoice_detail_money).text = detail.open_amount ?: ""
        findViewById<TextView>(R.id.tv_invoice_detail_content).text = detail.invoice_content ?: ""

        // Company optional fields
        if (detail.isCompanyType == true && !detail.company_address.isNullOrEmpty()) {
            findViewById<View>(R.id.line_invoice_detail_content).isVisible = true
            findViewById<View>(R.id.line_invoice_detail_address).isVisible = false
            findViewById<TextView>(R.id.tv_invoice_detail_address).text = detail.company_address
        } else { findViewById<RelativeLayout>(R.id.rl_invoice_detail_address).isVisible = false }

        if (detail.isCompanyType == true && !detail.company_phone.isNullOrEmpty()) {
            findViewById<View>(R.id.line_invoice_detail_content).isVisible = true
            findViewById<View>(R.id.line_invoice_detail_address).isVisible = true
            findViewById<View>(R.id.line_invoice_detail_number).isVisible = false
            findViewById<TextView>(R.id.tv_invoice_detail_number).text = detail.company_phone
        } else { findViewById<RelativeLayout>(R.id.rl_invoice_detail_number).isVisible = false }

        if (detail.isCompanyType == true && !detail.bank.isNullOrEmpty()) {
            findViewById<View>(R.id.line_invoice_detail_content).isVisible = true
            findViewById<View>(R.id.line_invoice_detail_number).isVisible = true
            findViewById<View>(R.id.line_invoice_detail_bank).isVisible = false
            findViewById<TextView>(R.id.tv_invoice_detail_bank).text = detail.bank
        } else { findViewById<RelativeLayout>(R.id.rl_invoice_detail_bank).isVisible = false }

        if (detail.isCompanyType == true && !detail.bank_account.isNullOrEmpty()) {
            findViewById<View>(R.id.line_invoice_detail_content).isVisible = true
            findViewById<View>(R.id.line_invoice_detail_bank).isVisible = true
            findViewById<TextView>(R.id.tv_invoice_detail_bankaccount).text = detail.bank_account
        } else { findViewById<RelativeLayout>(R.id.rl_invoice_detail_bankaccount).isVisible = false }

        findViewById<TextView>(R.id.tv_invoice_detail_list).text = "发票包含${detail.open_order_num}条明细"
        findViewById<TextView>(R.id.tv_invoice_detail_list_time).text = formatOrderTime()
    }

    // ── Actions ────────────────────────────────────────────────────────────

    private fun setupActions() {
        // The status row is clickable only when the PDF can be viewed. Otherwise no listener is
        // set here.
        if (detail.canViewPDF == true) {
            findViewById<RelativeLayout>(R.id.rl_invoice_detail_status).setOnClickListener {
                InvoicePDFViewerActivity.openPdfViewer(this, "invoice-$invoiceId", detail.invoice_url_list ?: listOf())
            }
        }
        findViewById<TextView>(R.id.tv_invoice_detail_repost).setOnClickListener {
            // Resend and the order list use the id from the intent, not a field of detail.
            InvoiceRepostActivity.start(this, invoiceId, detail.receive_email ?: "")
        }
        findViewById<RelativeLayout>(R.id.rl_invoice_detail_list).setOnClickListener {
            InvoiceHistoryDetailListActivity.start(this, invoiceId, detail.isOrderType ?: true)
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private fun formatOrderTime(): String {
        // Times are in seconds and are multiplied to milliseconds, so 1600000000 becomes
        // 1600000000000. A null time becomes 0, the epoch start.
        val start = dateFormat.format(Date((detail.order_start_time ?: 0L) * 1000))
        val end   = dateFormat.format(Date((detail.order_end_time   ?: 0L) * 1000))
        // Both ends are joined with a plain hyphen and no spaces.
        return "$start-$end"
    }

    // ── Request ────────────────────────────────────────────────────────────

    private fun requestData() {
        showLoading()
        NetworkClient.with(this).request(
            InvoiceDetailParam(invoiceId),
            InvoiceDetailNewTask::class.java
        ) { task ->
            hideLoading()
            when (val status = task.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    // A success with a null result leaves the old detail and the blank placeholder
                    // in place.
                    val data = status.guardResponse.result ?: return@request
                    detail = data
                    // Runs on every successful load, retries included. setOnClickListener replaces
                    // earlier listeners on the same views.
                    setupActions()
                    bindDetailViews()
                    findViewById<ErrorBlankView>(R.id.ebv_invoice_detail).hide()
                }
                is SealedResponseResultStatus.ResultError -> {
                    // Only the error state is shown. The retry listener set in setupErrorView
                    // calls requestData again.
                    findViewById<ErrorBlankView>(R.id.ebv_invoice_detail).showError()
                }
            }
        }
    }

    companion object {
        /**
         * Entry point for callers. It puts the id under the same key that onCreate reads.
         */
        fun start(activity: Activity, invoiceId: String) {
            activity.startActivity(Intent(activity, InvoiceHistoryDetailActivity::class.java).apply {
                putExtra("openInvoiceID", invoiceId)
            })
        }
    }
}

/*
 * Shows the paged list of orders that belong to one issued invoice, whose id and order-type flag
 * arrive as intent extras. onCreate reads the extras and wires the pull-to-refresh list. Every
 * resume, retry, pull-down or pull-up then goes through reloadData, which requests the page held
 * in page and hands a successful reply to bindModel. The refresh listener sets page and
 * loadingMore before the request, and bindModel reads them when the reply arrives to decide
 * whether rows replace or extend items.
 */
package com.solrodor.merchant.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.model.InvoiceDetailListItemModel
import com.solrodor.merchant.model.InvoiceDetailListModel
import com.solrodor.merchant.network.netservice.InvoiceHistoryDetailListNewTask
import com.solrodor.merchant.network.netservice.InvoiceHistoryDetailListParam
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_invoice_his_list.*

class InvoiceHistoryDetailListActivity : BaseActivity2() {
    private lateinit var adapter: InvoiceHistoryDetailListAdapter
    private var items: MutableList<InvoiceDetailListItemModel> = mutableListOf()
    // Filled from the "openInvoiceID" extra and sent with every page request.
    private var openInvoiceId: String = ""
    // Read from the "isOrderType" extra, defaulting to true, and passed only to the adapter.
    private var orderType = true
    private var page = 1
    // True after a pull-up and false after a pull-down; bindModel reads it to choose between
    // appending and replacing.
    private var loadingMore = false

    init {
        setTitleText("查看订单")
    }

    companion object {
        fun start(activity: Activity, openInvoiceId: String, isOrderType: Boolean) {
            // The keys are the ones onCreate reads back.
            activity.startActivity(Intent(activity, InvoiceHistoryDetailListActivity::class.java)
                .putExtra("openInvoiceID", openInvoiceId)
                .putExtra("isOrderType", isOrderType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_his_list)
        openInvoiceId = intent.getStringExtra("openInvoiceID")
        orderType = intent.getBooleanExtra("isOrderType", true)
        initView()
    }

    override fun onResume() {
        super.onResume()
        loadingMore = false
        page = 1
        reloadData()
    }

    private fun initView() {
        adapter = InvoiceHistoryDetailListAdapter(this, orderType, false)
        prv_invoice_his_list.adapter = adapter
        // Load-more starts off, and bindModel turns it on once a reply shows that more pages
        // remain.
        prv_invoice_his_list.allowLoad = false
        prv_invoice_his_list.allowRefresh = true
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_invoice_his_list, null)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        prv_invoice_his_list.setEmptyView(emptyView)
        prv_invoice_his_list.setErrorView(errorView)
        prv_invoice_his_list.setOnRetryClickListener {
            reloadData()
        }
        prv_invoice_his_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                loadingMore = true
                // The page number is advanced before the request, so reloadData sends the next
                // page.
                page++
                reloadData(false)
            }

            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                loadingMore = false
                page = 1
                reloadData(false)
            }
        })
    }

    // The loading dialog appears only when asked for; pull gestures pass false because the list
    // shows its own indicator.
    private fun reloadData(showLoading: Boolean = true) {
        if (showLoading) {
            showLoading()
        }
        val params = InvoiceHistoryDetailListParam(openInvoiceId, page.toString())
        NetworkClient.with(this).request(params, InvoiceHistoryDetailListNewTask::class.java) { response ->
            hideLoading()
            // A success with a null result leaves the list untouched; an error, network failures
            // included, gives back the page a pull-up advanced.
            when (val resultStatus = response.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val result = resultStatus.guardResponse.result
                    if (result != null) {
                        bindModel(result)
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    if (loadingMore) {
                        page--
                    }
                    prv_invoice_his_list.refreshFinishSucceed()
                    prv_invoice_his_list.showErrorView()
                }
            }
        }
    }

    private fun bindModel(model: InvoiceDetailListModel) {
        // With 10 rows shown, a pull-up returning 10 more gives 20, while a refresh returning 10
        // gives 10; a null list adds nothing.
        if (loadingMore) {
            items.addAll(model.list ?: mutableListOf())
        } else {
            items.clear()
            items.addAll(model.list ?: mutableListOf())
        }
        if (items.isEmpty()) {
            prv_invoice_his_list.showEmptyView()
        } else {
            prv_invoice_his_list.showNormalView()
        }
        // The server's page number overrides the local one, and when it is absent the requested
        // page is kept.
        page = model.cur_page ?: page
        // Loading more stays possible until the last page has been reached
        prv_invoice_his_list.allowLoad = !(page == model.page_count)
        // Ends the pull animation only after the rows and the view state are set.
        prv_invoice_his_list.refreshFinishSucceed()
        adapter.setDatas(items)
    }
}

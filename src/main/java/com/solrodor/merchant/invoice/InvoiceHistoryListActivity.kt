/*
 * Shows the merchant's invoice history one page at a time and opens the detail screen for a tapped
 * entry. Every resume, retry or pull gesture calls reloadData with the page held in page. A
 * successful reply goes to bindModel, which replaces or extends items depending on loadingMore and
 * enables load-more while pages remain. The activity also serves as its adapter's click listener
 * and hands the tapped entry's openInvoiceID to InvoiceHistoryDetailActivity.
 */
package com.solrodor.merchant.invoice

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
import com.solrodor.merchant.model.InvoiceHistoryListItemModel
import com.solrodor.merchant.model.InvoiceHistoryListModel
import com.solrodor.merchant.network.netservice.InvoiceHistoryListNewTask
import com.solrodor.merchant.network.netservice.InvoiceHistoryListParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_invoice_his_list.*

class InvoiceHistoryListActivity : BaseActivity2(), ItemClickListener {
    private lateinit var adapter: InvoiceHistoryListAdapter
    private var items: MutableList<InvoiceHistoryListItemModel> = mutableListOf()
    private var page = 1
    // Set by the refresh listener before each request and read by bindModel to choose between
    // appending and replacing.
    private var loadingMore = false

    init {
        setTitleText("开票历史")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_his_list)
        initView()
    }

    private fun initView() {
        adapter = InvoiceHistoryListAdapter(this, this)
        prv_invoice_his_list.adapter = adapter
        // Stays off until a reply shows that the current page is not the last one.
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
                // Advanced before the request so that reloadData asks for the following page.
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

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen returns, starting again from the first page.
        loadingMore = false
        page = 1
        reloadData()
    }

    // Pull gestures pass false because the list already shows its own refresh indicator.
    private fun reloadData(showLoading: Boolean = true) {
        if (showLoading) {
            showLoading()
        }
        val params = InvoiceHistoryListParams(page.toString())
        NetworkClient.with(this).request(params, InvoiceHistoryListNewTask::class.java) { response ->
            hideLoading()
            // A success without a result changes nothing; an error, network failures included,
            // gives back the page a pull-up advanced.
            when(val resultStatus = response.resultStatus) {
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

    private fun bindModel(model: InvoiceHistoryListModel) {
        // With 10 entries shown, a pull-up returning 5 gives 15, and a refresh replaces
        // everything; a null list adds nothing.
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
        // When the server sends no page number, page keeps the number that was requested.
        page = model.cur_page ?: page
        // Loading more stays possible until the last page has been reached
        prv_invoice_his_list.allowLoad = !(page == model.page_count)
        prv_invoice_his_list.refreshFinishSucceed()
        adapter.setDatas(items)
    }

    override fun onItemClick(data: InvoiceHistoryListItemModel) {
        // Passes only the entry's invoice id, which the detail screen uses to fetch its own data.
        InvoiceHistoryDetailActivity.start(this, data.openInvoiceID)
    }
}

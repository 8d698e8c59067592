package com.solrodor.merchant.invoice

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.evrario.network.NetworkClient
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.model.InvoiceDetailListItemModel
import com.solrodor.merchant.model.InvoiceDetailListModel
import com.solrodor.merchant.network.netservice.InvoiceDetailListNewTask
import com.solrodor.merchant.network.netservice.InvoiceDetailListParam
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import kotlinx.android.synthetic.main.view_invoice_list.view.*

/**
 * One page of InvoiceChooseListActivity: the paged list of orders (isOrder true, type "1") or
 * stored-value card payments (false, type "2") not yet invoiced, each row selectable. refresh
 * loads page 1 again; a pull-up appends the next page. After each load the activity's bottom bar
 * shows only when the list has rows, and its select-all icon follows the adapter.
 */
@SuppressLint("ViewConstructor")
class InvoiceListPage(private val activity: InvoiceChooseListActivity, private val isOrder: Boolean) : LinearLayout(activity) {

    val adapter = InvoiceHistoryDetailListAdapter(activity, isOrder, true) {
        activity.syncSelectAllState()
    }

    private var items: MutableList<InvoiceDetailListItemModel> = mutableListOf()
    private var page = 1
    // True during a pull-up, so the reply is appended rather than replacing the rows.
    private var loadingMore = false

    init {
        orientation = VERTICAL
        // The layout's root is <merge>, so it is inflated straight into this page.
        View.inflate(activity, R.layout.view_invoice_list, this)
        prv_invoice_list.setAdapter(adapter)
        prv_invoice_list.setAllowLoad(false)
        prv_invoice_list.setAllowRefresh(true)
        prv_invoice_list.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.view_empty_invoice_choose_list, null))
        prv_invoice_list.setErrorView(LayoutInflater.from(activity).inflate(R.layout.layout_net_error_with_btn_white, null))
        prv_invoice_list.setOnRetryClickListener { refresh() }
        prv_invoice_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                loadingMore = false
                page = 1
                requestData(false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                loadingMore = true
                page++
                requestData(false)
            }
        })
    }

    /** Loads the first page again, with the loading dialog. */
    fun refresh() {
        loadingMore = false
        page = 1
        requestData(true)
    }

    fun getSelectedList(): List<InvoiceDetailListItemModel> = adapter.getSelectedList()

    private fun requestData(showLoading: Boolean) {
        if (showLoading) activity.showLoading()
        val params = InvoiceDetailListParam(if (isOrder) "1" else "2", page.toString())
        NetworkClient.with(activity).request(params, InvoiceDetailListNewTask::class.java) { response ->
            activity.hideLoading()
            when (val status = response.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    status.guardResponse.result?.let { bindModel(it) }
                }
                is SealedResponseResultStatus.ResultError -> {
                    if (loadingMore && page > 1) page--
                    activity.updateBottomBar(false)
                    prv_invoice_list.showErrorView()
                }
            }
        }
    }

    private fun bindModel(model: InvoiceDetailListModel) {
        if (loadingMore) {
            items.addAll(model.list ?: mutableListOf())
        } else {
            items.clear()
            items.addAll(model.list ?: mutableListOf())
            activity.resetSelectAllIcon()
        }
        if (items.isEmpty()) {
            prv_invoice_list.showEmptyView()
        } else {
            prv_invoice_list.showNormalView()
        }
        activity.updateBottomBar(items.isNotEmpty())
        page = model.cur_page ?: page
        prv_invoice_list.setAllowLoad(model.page_count == null || page != model.page_count)
        prv_invoice_list.refreshFinishSucceed()
        adapter.setData(items)
        activity.syncSelectAllState()
    }
}

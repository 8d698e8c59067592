/*
 * Shows the merchant's complaint records as a paged list inside a pull-to-refresh layout, with
 * empty and network-error placeholder views. Setup builds the views, then starts the first load
 * with a loading dialog. Retry, pull-to-refresh and load-more first adjust the shared pageIndex
 * and loadingMore through updateLoadState, then call loadData. The network callback reads those
 * two fields when the response arrives to choose between replacing and appending rows, and uses
 * the page's size to decide whether more pages may be loaded.
 */
package com.solrodor.merchant.complaint

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.complaint.adapter.ComplaintRecordAdapter
import com.solrodor.merchant.network.netservice.ComplaintRecordListTask
import com.solrodor.merchant.network.netservice.ComplaintRecordListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_complaint_record.*

class ComplaintRecordActivity : BaseActivity2() {
    private lateinit var complaintAdapter: ComplaintRecordAdapter
    // True only while a load-more request is in progress; the response callback appends rows when
    // it is set and replaces them otherwise.
    private var loadingMore = false
    // One-based page number, sent to the server as a string together with pageSize.
    private var pageIndex = 1
    private val pageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_record)
        initViews()
        initListeners()
    }

    private fun initViews() {
        view_title.setTitle("投诉记录")
        view_title.setLeftClickListener {  }
        order_list.showNormalView()
        order_list.setAllowLoad(true)
        order_list.setAllowRefresh(true)
        val netErrorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_common, null)
        emptyView.findViewById<ImageView>(R.id.ivContentEmpty).setImageResource(R.drawable.img_order_complaint_empty)
        emptyView.findViewById<TextView>(R.id.tvContentEmpty).text = "暂无投诉记录"
        order_list.setErrorView(netErrorView)
        order_list.setEmptyView(emptyView)
        complaintAdapter = ComplaintRecordAdapter(this)
        order_list.setAdapter(complaintAdapter)
        loadData(true)
        onStatEvent(this, StatEvent.order_complaint_recordlist)
    }

    private fun initListeners() {
        view_title.setLeftClickListener { finish() }
        view_title.setRightClickListener { }
        order_list.setOnRetryClickListener {
            updateLoadState(true)
            loadData(true)
        }
        order_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                updateLoadState(false)
                loadData(false)
            }

            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                updateLoadState(true)
                // Passes false so a pull-to-refresh shows no dialog; the page reset comes from
                // updateLoadState(true) above.
                loadData(false)
            }
        })
    }

    // A refresh restarts at page 1. A load-more advances the page before the request goes out, so
    // a list showing page 2 asks for page 3.
    private fun updateLoadState(isRefresh: Boolean) {
        loadingMore = !isRefresh
        pageIndex = when (isRefresh) {
            true -> 1
            false -> {
                ++pageIndex
            }
        }
    }

    fun loadData(needLoadingDialog: Boolean) {
        // The dialog path resets paging itself, so the first load from initViews needs no prior
        // updateLoadState call.
        if (needLoadingDialog) {
            loadingMore = false
            pageIndex = 1
            showLoading()
        }
        NetworkClient.with(this)
            .request(ComplaintRecordListTaskParams(page_no = "$pageIndex", page_size = "$pageSize"), ComplaintRecordListTask::class.java) {
                // Runs for every outcome, so the dialog is dismissed even when the request fails.
                if (needLoadingDialog) {
                    hideLoading()
                    order_list.refreshFinishSucceed()
                }
                when (it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        order_list.showNormalView()
                        order_list.refreshFinishSucceed()
                        // A success with no result body keeps the normal view and leaves the
                        // adapter unchanged.
                        val r = it.response?.result ?: return@request
                        if (loadingMore) {
                            complaintAdapter.appendData(r.wo_list)
                        } else {
                            complaintAdapter.refreshData(r.wo_list)
                            // The empty view appears only for a non-null, empty list on a first
                            // page; a null list leaves the normal view showing.
                            r.wo_list?.let {
                                if (it.isEmpty()) {
                                    order_list.showEmptyView()
                                }
                            }
                        }
                        // Load-more stays enabled only after a full page. With pageSize 10,
                        // receiving 10 rows allows another page, while 7 rows or a null list
                        // (counted as 0) disables it.
                        if (r.wo_list?.isEmpty() != true && (r.wo_list?.size ?: 0) >= pageSize) {
                            order_list.setAllowLoad(true)
                        } else {
                            order_list.setAllowLoad(false)
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        // Only Success and ResultError are handled here; any other status leaves
                        // the list as it is. A failed load-more gives back its page and keeps the
                        // shown list.
                        if (loadingMore) {
                            pageIndex--
                            order_list.refreshFinishSucceed()
                        } else {
                            order_list.showErrorView()
                        }
                    }
                }
            }
    }

}

/*
 * Shows the merchant's invoice history as a paged pull-to-refresh list. Every load goes through
 * requestData, which fetches page curPage and hands a successful result to renderList. renderList
 * appends or replaces invoiceList according to isLoadMore, switches between the empty and normal
 * views, adopts the server's page number and enables load-more only while pages remain. Callers
 * must set isLoadMore and curPage before calling requestData, because both the request and the
 * render read them. Tapping a row opens the detail screen for that invoice.
 */
package com.solrodor.merchant.invoice

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater

import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatusBarHelper
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.InvoiceHistoryListItemModel
import com.solrodor.merchant.model.InvoiceHistoryListModel
import com.solrodor.merchant.network.netservice.InvoiceHistoryListNewTask
import com.solrodor.merchant.network.netservice.InvoiceHistoryListParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_invoice_main.*

class InvoiceMainActivity : BaseActivity(), ItemClickListener {
    // Created in initView with this activity as its click listener, so row taps arrive in
    // onItemClick.
    private lateinit var adapter: InvoiceHistoryListAdapter
    // Rows accumulated across pages; the same list instance is handed to the adapter on every
    // render.
    private var invoiceList: MutableList<InvoiceHistoryListItemModel> = mutableListOf()
    // 1-based page sent with the next request; replaced by the server's cur_page after each
    // successful load.
    private var curPage = 1
    // Set by onResume and the refresh and load-more callbacks; renderList reads it to choose
    // between appending and replacing.
    private var isLoadMore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上
            StatusBarHelper.setStatusBarDarkMode(this)
            val window = window
            window.statusBarColor = getColorFromRID(R.color.color_333333_to_222222)
        }
        // The layout must be set before initView and bindClicks, since the synthetic view
        // references resolve against it.
        setContentView(R.layout.activity_invoice_main)
        initView()
        bindClicks()
    }

    private fun initView() {
        adapter = InvoiceHistoryListAdapter(this, this)
        prv_invoice_main.setAdapter(adapter)
        // Load-more starts disabled; renderList enables it once a response shows more pages
        // remain.
        prv_invoice_main.setAllowLoad(false)
        prv_invoice_main.setAllowRefresh(true)

        // Both placeholders are inflated without a parent, and the pull layout shows them in place
        // of the list.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_invoice_main_list, null)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white_top, null)
        prv_invoice_main.setEmptyView(emptyView)
        prv_invoice_main.setErrorView(errorView)
        // Retry reloads the current curPage and shows the loading dialog.
        prv_invoice_main.setOnRetryClickListener {
            requestData(true)
        }
        prv_invoice_main.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                // A pull-down restarts at page 1 and replaces the list; the pull spinner serves as
                // the indicator, so no dialog is shown.
                isLoadMore = false
                curPage = 1
                requestData(false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                // The page is incremented before the request, so after page 1 this asks for page
                // 2.
                isLoadMore = true
                curPage += 1
                requestData(false)
            }
        })

    }

    private fun bindClicks() {
        iv_invoice_main_back.setOnClickListener {
            finish()
        }
        ll_invoice_main_commit.setOnClickListener {
            startActivity(Intent(this, InvoiceChooseListActivity::class.java))
        }
        ll_invoice_main_info.setOnClickListener {
            InvoiceInfoListActivity.start(this, false)
        }
        tv_invoice_main_more.setOnClickListener {
            startActivity(Intent(this, InvoiceHistoryListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including right after onCreate, with the dialog shown.
        isLoadMore = false
        curPage = 1
        requestData(true)
    }

    // hideLoading runs for every response. A Success with a null result leaves the screen
    // unchanged, and only ResultError switches to the error view.
    private fun requestData(progress: Boolean) {
        if (progress) showLoading()
        val params = InvoiceHistoryListParams(curPage.toString())
        NetworkClient.with(this).request(params, InvoiceHistoryListNewTask::class.java) {
            hideLoading()
            when (val resultStatus = it.resultStatus) {
                is SealedResponseResultStatus.Success -> {
                    val result: InvoiceHistoryListModel? = resultStatus.guardResponse.result
                    result?.let {
                        renderList(it)
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    prv_invoice_main.showErrorView()
                }
            }
        }

    }

    private fun renderList(model: InvoiceHistoryListModel) {
        // A null model.list counts as empty, so an empty load-more page leaves the rows unchanged
        // while an empty refresh clears them.
        if (isLoadMore) {
            invoiceList.addAll(model.list ?: mutableListOf())
        } else {
            invoiceList.clear()
            invoiceList.addAll(model.list ?: mutableListOf())
        }
        if (invoiceList.isEmpty()) {
            prv_invoice_main.showEmptyView()
            // The tab row is shown only when at least one invoice is listed.
            rl_invoice_main_tab.hide()
        } else {
            prv_invoice_main.showNormalView()
            rl_invoice_main_tab.show()
        }
        // Falls back to 1 when the server omits cur_page.
        curPage = model.cur_page ?: 1
        // 已到最后一页时不再允许上拉加载
        prv_invoice_main.setAllowLoad(model.page_count == null || curPage != model.page_count)
        prv_invoice_main.refreshFinishSucceed()
        adapter.setDatas(invoiceList)
    }

    override fun onItemClick(data: InvoiceHistoryListItemModel) {
        InvoiceHistoryDetailActivity.start(this, data.openInvoiceID)
    }
}

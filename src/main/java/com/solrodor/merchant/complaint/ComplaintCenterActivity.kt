/*
 * Shows a paged, pull-to-refresh list of recent orders from which complaints are started, fetching
 * it with one of three order-list requests chosen by the account role in CacheManager. Every fetch
 * goes through loadData, which picks the request; each request callback hands its page to
 * updateOrderList, which replaces or extends the adapter contents depending on isAppending.
 * currentPage, totalPages and isAppending are shared between the listeners that set them before a
 * request and updateOrderList, which reads and overwrites them after the response. onResume
 * triggers a full reload with the loading dialog, so returning to the screen restarts from the
 * first page.
 */
package com.solrodor.merchant.complaint

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.aMonthAgoStartTime
import com.solrodor.merchant.common.currentDayEndTime
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.complaint.adapter.ComplaintAdapter
import com.solrodor.merchant.model.MCOrderListSeal
import com.solrodor.merchant.network.netservice.OrderListCustomerTask
import com.solrodor.merchant.network.netservice.OrderListCustomerTaskParams
import com.solrodor.merchant.network.netservice.OrderListNewSBTask
import com.solrodor.merchant.network.netservice.OrderListNewSBTaskParams
import com.solrodor.merchant.network.netservice.OrderListTask
import com.solrodor.merchant.network.netservice.OrderListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_complaint_center_view.*

class ComplaintCenterActivity : BaseActivity() {
    // Last page count reported by the server; compared with currentPage to decide whether
    // load-more stays enabled.
    private var totalPages: Int = 0
    // One-based page number sent with the next request; a successful response overwrites it with
    // the page the server says it returned.
    private var currentPage = 1
    // Last page whose response was applied to the list; load-more asks for the page after it.
    private var loadedPage = 0
    private lateinit var mComplaintAdapter: ComplaintAdapter
    // When true, the next successful response is appended to the adapter instead of replacing its
    // contents.
    private var isAppending = false
    // Must run before loadData on load-more, because the request builders read currentPage
    // directly; for example, after page 2 has arrived this asks for page 3.
    private fun markAppendingPage() {
        isAppending = true
        currentPage = loadedPage + 1
    }

    // Used before refresh and retry so the request starts again from page 1 and replaces the list.
    private fun resetPageState() {
        isAppending = false
        currentPage = 1
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_center_view)
        initViews()
        initListeners()
    }

    // Calling loadData(true) here also resets paging, because that call sets page 1 itself.
    override fun onResume() {
        super.onResume()
        loadData(true)
    }

    private fun initViews() {

        view_title.setRightText("投诉记录")
        order_list.showNormalView()

        // Both pull directions start enabled; updateOrderList turns load-more off once the last
        // page is reached.
        order_list.setAllowLoad(true)
        order_list.setAllowRefresh(true)

        val netErrorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_common, null)
        emptyView.findViewById<ImageView>(R.id.ivContentEmpty).setImageResource(R.drawable.img_empty_order)
        emptyView.findViewById<TextView>(R.id.tvContentEmpty).text = "暂无订单，下拉刷新试试"


        order_list.setErrorView(netErrorView)
        order_list.setEmptyView(emptyView)




        // Created in onCreate, before onResume's first load, so updateOrderList always finds the
        // lateinit adapter initialised.
        mComplaintAdapter = ComplaintAdapter(this)
        order_list.setAdapter(mComplaintAdapter)


        onStatEvent(this, StatEvent.order_complaint_orderlist_show)

    }

    private fun initListeners() {
        view_title.setLeftClickListener { (this@ComplaintCenterActivity).finish() }
        view_title.setRightClickListener { startActivity(Intent(this@ComplaintCenterActivity, ComplaintRecordActivity::class.java)) }
        // 重试
        order_list.setOnRetryClickListener {
            // Retry restarts from page 1 and shows the loading dialog again.
            resetPageState()
            loadData(true)
        }

        order_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                // Pull-down refresh reloads page 1 without the loading dialog.
                resetPageState()
                loadData(false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                // Load-more advances the page first, then requests it without the dialog.
                markAppendingPage()
                loadData(false)
            }

        })
    }



    // With needLoadingDialog true it forces a fresh first-page load and shows the dialog; with
    // false it keeps whatever page state the caller set. The flag is passed on so a callback
    // dismisses the dialog only when this call showed it.
    fun loadData(needLoadingDialog: Boolean) {


        if (needLoadingDialog) {
            isAppending = false
            currentPage = 1
            showLoading()
        }

        when {
            // Branch order matters: an account matching several role flags takes the first match,
            // so SB or CE wins over supplier or shop. If no flag is set, no request is made.
            CacheManager.isSB() || CacheManager.isCE() -> {
                loadNewSBOrders(needLoadingDialog)
            }
            CacheManager.isSupplier() || CacheManager.isShop() -> {
                loadKAOrders(needLoadingDialog)
            }
            CacheManager.isCustomer() -> {
                loadCustomerOrders(needLoadingDialog)
            }
        }
    }

    private fun loadCustomerOrders(needLoadingDialog: Boolean) {

        // Customer requests carry the selected shops from CacheManager, the current page and the
        // range from aMonthAgoStartTime() to currentDayEndTime().
        val params = OrderListCustomerTaskParams(
            "11", aMonthAgoStartTime(), currentDayEndTime(), CacheManager.shopSelectedArrayString, currentPage, 20
        )




        NetworkClient.with(this)
            .apply {
                request(params, OrderListCustomerTask::class.java) {
                    if (needLoadingDialog) {
                        hideLoading()
                    }
                    // Only Success and ResultError change the view; any other status just
                    // dismisses the dialog when it was shown and leaves the list as it is.
                    when (it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {


                            order_list.showNormalView()
                            // A missing page_count or cur_page becomes -1; a -1 page makes
                            // updateOrderList ignore the response.
                            it.response?.result?.let { result ->
                                updateOrderList(
                                    result.order_list?.toList(),
                                    result.page_count ?: -1,
                                    (result.cur_page ?: -1)
                                )
                            }
                        }
                        else -> {}
                    }

                    // A ResultError swaps the list for the net-error view, whose retry button
                    // restarts from page 1.
                    when (it.resultStatus) {

                        is SealedResponseResultStatus.ResultError -> {
                            order_list.showErrorView()
                        }
                        else -> {}
                    }
                }
            }
    }


    private fun loadNewSBOrders(needLoadingDialog: Boolean) {

        // Unlike the other two requests, SB and CE requests carry no shop selection, only the time
        // range and the current page.
        val params = OrderListNewSBTaskParams(
            "11", aMonthAgoStartTime(), currentDayEndTime(),currentPage, 20
        )

        NetworkClient.with(this)
            .apply {
                request(params, OrderListNewSBTask::class.java) {
                    if (needLoadingDialog) {
                        hideLoading()
                    }
                    when (it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {


                            order_list.showNormalView()
                            it.response?.result?.let { result ->
                                updateOrderList(
                                    result.order_list?.toList(),
                                    result.page_count ?: -1,
                                    (result.cur_page ?: -1)
                                )
                            }
                        }
                        else -> {}
                    }

                    when (it.resultStatus) {

                        is SealedResponseResultStatus.ResultError -> {
                            order_list.showErrorView()
                        }
                        else -> {}
                    }
                }
            }
    }

    private fun loadKAOrders(needLoadingDialog: Boolean) {
        // Supplier and shop accounts send the same fields as customers but use the general
        // order-list request.
        val params =
            OrderListTaskParams(
                "11",
                aMonthAgoStartTime(),
                currentDayEndTime(),
                CacheManager.shopSelectedArrayString,
                currentPage,
                20,
            )

        NetworkClient.with(this)
            .apply {
                request(params, OrderListTask::class.java) {
                    if (needLoadingDialog) {
                        hideLoading()
                    }
                    when (it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {


                            order_list.showNormalView()
                            it.response?.result?.let { result ->
                                updateOrderList(
                                    result.order_list?.toList(),
                                    result.page_count ?: -1,
                                    (result.cur_page ?: -1)
                                )
                            }
                        }
                        else -> {}
                    }

                    when (it.resultStatus) {

                        is SealedResponseResultStatus.ResultError -> {
                            order_list.showErrorView()
                        }
                        else -> {}
                    }
                }
            }
    }

    private fun updateOrderList(
        list: List<MCOrderListSeal>?,
        totalPages: Int,
        page: Int
    ) {
        // A null list, or an unknown page, returns here and leaves the adapter,
        // currentPage and load-more state unchanged.
        if ((list == null || page == -1)) {
            return
        }



        // Appending keeps earlier pages in the adapter; otherwise the new page replaces the whole
        // list.
        isAppending.let {
            if (it) {
                mComplaintAdapter.appendData(list)
            } else {
                mComplaintAdapter.refreshData(list)
                if (list.isEmpty()) {
                    order_list.showEmptyView()
                }
            }
        }


        // The list scrolls back to the top after a replacing update; appended pages keep the position.
        if (!isAppending) {
            order_list.pullableRecyclerView.recyclerView.scrollToPosition(0)
        }



        // Server values replace local paging so the next load-more builds on the page actually
        // returned.
        this.totalPages = totalPages
        this.currentPage = page
        if (!isAppending || list.isNotEmpty()) {
            loadedPage = page
        }


        // For example, cur_page 3 with page_count 3 disables load-more, while 2 of 3 keeps it on;
        // a missing page_count (-1) never equals a real page, so load-more stays on.
        if (currentPage == this.totalPages) {
            order_list.setAllowLoad(false)
        } else {
            order_list.setAllowLoad(true)
        }

    }


}

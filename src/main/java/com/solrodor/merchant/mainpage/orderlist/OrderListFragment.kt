package com.solrodor.merchant.mainpage.orderlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.evrario.network.NetworkClient
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.getEndTimeFromNow
import com.solrodor.merchant.common.getStartTimeFromDate
import com.solrodor.merchant.model.MCOrderListSeal
import com.solrodor.merchant.network.netservice.OrderListCustomerTask
import com.solrodor.merchant.network.netservice.OrderListCustomerTaskParams
import com.solrodor.merchant.network.netservice.OrderListNewSBTask
import com.solrodor.merchant.network.netservice.OrderListNewSBTaskParams
import com.solrodor.merchant.network.netservice.OrderListTask
import com.solrodor.merchant.network.netservice.OrderListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import java.util.Calendar
import java.util.Date

/**
 * The order list: one tab per order state; the list of the chosen tab covers the last 90 days, 20
 * a page. The tab to open on comes in the argument "INTENT_TYPE_DEF_PAGE" (an OrderTab value);
 * without it the list opens on all orders.
 */
class OrderListFragment : BaseFragment() {

    private lateinit var listView: PullToRefreshRecyclerView
    private lateinit var tabLayout: LinearLayout
    private lateinit var emptyView: TextView
    private val adapter by lazy { OrderListAdapter(requireActivity()) }

    private val tabs: List<Pair<OrderTab, String>> by lazy {
        listOf(
            OrderTab.ALL to "全部",
            OrderTab.UNPAID to "待支付",
            OrderTab.UNTAKE to "待接单",
            OrderTab.UNFETCH to "待取件",
            (if (CacheManager.isCustomer()) OrderTab.INPROGRESS else OrderTab.SENDING) to "配送中",
            OrderTab.WAIT to "待收货",
            OrderTab.FINISH to "已完成",
            OrderTab.CANCEL to "已取消"
        )
    }
    private var currentTab: OrderTab = OrderTab.ALL
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_order_list, container, false)
        listView = view.findViewById(R.id.prv_order_list)
        tabLayout = view.findViewById(R.id.ll_order_tabs)
        emptyView = view.findViewById(R.id.tv_order_list_empty)

        val defPage = arguments?.getString("INTENT_TYPE_DEF_PAGE")
        currentTab = tabs.firstOrNull { it.first.value == defPage }?.first ?: OrderTab.ALL
        initTabs()

        adapter.viewTypeHelper = object : ViewTypeHelper {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_orderlist_card_new
        }
        adapter.setListType(
            when {
                CacheManager.isCustomer() -> 1
                CacheManager.isNewSBBusiness() -> 4
                else -> 0
            }
        )
        listView.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        listView.setAdapter(adapter)
        listView.setAllowRefresh(true)
        listView.setAllowLoad(false)
        listView.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                requestOrders(false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                requestOrders(true)
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        requestOrders(false)
    }

    fun refresh() {
        if (view != null) {
            requestOrders(false)
        }
    }

    // 切换到第index个页签
    fun switchTab(index: Int) {
        val tab = tabs.getOrNull(index)?.first ?: return
        currentTab = tab
        if (view != null) {
            refreshTabs()
            requestOrders(false)
        }
    }

    private fun initTabs() {
        tabLayout.removeAllViews()
        for ((tab, name) in tabs) {
            val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.item_order_list_tab, tabLayout, false) as TextView
            tabView.text = name
            tabView.setOnClickListener {
                if (currentTab != tab) {
                    currentTab = tab
                    refreshTabs()
                    requestOrders(false)
                }
            }
            tabLayout.addView(tabView)
        }
        refreshTabs()
    }

    private fun refreshTabs() {
        for (i in tabs.indices) {
            val tabView = tabLayout.getChildAt(i) as TextView
            tabView.setTextColor(
                getColorFromRID(if (tabs[i].first == currentTab) R.color.color_main_theme else R.color.color_666666)
            )
        }
    }

    private fun requestOrders(isLoadMore: Boolean) {
        val requestPage = if (isLoadMore) page + 1 else 1
        if (!isLoadMore) {
            showLoading()
        }
        val start = Calendar.getInstance().run {
            add(Calendar.DAY_OF_YEAR, -90)
            getStartTimeFromDate(time)
        }
        val end = getEndTimeFromNow(Date(), true)
        val type = currentTab.value
        when {
            CacheManager.isCustomer() -> {
                val params = OrderListCustomerTaskParams(type, start, end, "", requestPage, PAGE_SIZE)
                NetworkClient.with(requireActivity()).request(params, OrderListCustomerTask::class.java) {
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            val result = status.guardResponse.result
                            onOrders(isLoadMore, requestPage, result?.order_list, result?.page_count)
                        }
                        is SealedResponseResultStatus.ResultError -> onFailed(isLoadMore, status.errMsg)
                    }
                }
            }
            CacheManager.isNewSBBusiness() -> {
                val params = OrderListNewSBTaskParams(type, start, end, requestPage, PAGE_SIZE)
                NetworkClient.with(requireActivity()).request(params, OrderListNewSBTask::class.java) {
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            val result = status.guardResponse.result
                            onOrders(isLoadMore, requestPage, result?.order_list, result?.page_count)
                        }
                        is SealedResponseResultStatus.ResultError -> onFailed(isLoadMore, status.errMsg)
                    }
                }
            }
            else -> {
                val params = OrderListTaskParams(type, start, end, "", requestPage, PAGE_SIZE)
                NetworkClient.with(requireActivity()).request(params, OrderListTask::class.java) {
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            val result = status.guardResponse.result
                            onOrders(isLoadMore, requestPage, result?.order_list, result?.page_count)
                        }
                        is SealedResponseResultStatus.ResultError -> onFailed(isLoadMore, status.errMsg)
                    }
                }
            }
        }
    }

    private fun onOrders(isLoadMore: Boolean, requestPage: Int, orders: List<MCOrderListSeal>?, pageCount: Int?) {
        hideLoading()
        page = requestPage
        val list = if (isLoadMore) adapter.dataList.toMutableList() else mutableListOf()
        list.addAll(orders ?: emptyList())
        adapter.dataList = list
        listView.setAllowLoad(page < (pageCount ?: 0))
        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        if (isLoadMore) listView.loadmoreFinish(PullToRefreshLayout.SUCCEED) else listView.refreshFinish(PullToRefreshLayout.SUCCEED)
    }

    private fun onFailed(isLoadMore: Boolean, message: String) {
        hideLoading()
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        if (isLoadMore) listView.loadmoreFinish(PullToRefreshLayout.FAIL) else listView.refreshFinish(PullToRefreshLayout.FAIL)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}

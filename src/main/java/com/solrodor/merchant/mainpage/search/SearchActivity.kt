/*
 * Runs a phone, address or order-number search over a merchant's or customer's orders and shows
 * the results in a pull-to-refresh list. The search covers a window of 90-day steps counted back
 * from today. A tap on the empty-view button or on the footer widens it one step, up to four
 * steps. The role cached in CacheManager decides which request method, result list and adapter are
 * used. Every search entry point (keyboard search, pull, resume, more-time tap) goes through the
 * same three request methods. Each request method rebuilds the adapter's full data list and adds
 * limit cards after the last page.
 */
package com.solrodor.merchant.mainpage.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.getEndTimeFromNow
import com.solrodor.merchant.common.getStartTimeFromDate
import com.solrodor.merchant.common.isSameDay
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showTipMoneyDialog
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.mainpage.orderlist.CustomerResultAdapter
import com.solrodor.merchant.mainpage.orderlist.NewSBResultAdapter
import com.solrodor.merchant.mainpage.orderlist.OrderListAdapter
import com.solrodor.merchant.mainpage.orderlist.OrderTab
import com.solrodor.merchant.model.MCOrderListSeal
import com.solrodor.merchant.model.MCOrderSearchListLimitModel
import com.solrodor.merchant.model.OrderListItemCustomerModel
import com.solrodor.merchant.model.OrderListItemModel
import com.solrodor.merchant.network.netservice.OrderListNewSBTask
import com.solrodor.merchant.network.netservice.OrderListNewSBTaskParams
import com.solrodor.merchant.network.rxservices.OrderCustomerSearchTask
import com.solrodor.merchant.network.rxservices.OrderCustomerSearchTaskParams
import com.solrodor.merchant.network.rxservices.OrderSearchTask
import com.solrodor.merchant.network.rxservices.OrderSearchTaskParams
import kotlinx.android.synthetic.main.activity_mainpage_search.*
import java.util.Calendar
import com.solrodor.merchant.base.isActivityDestroyed

class SearchActivity : BaseActivity() {

    lateinit private var orderListAdapter: OrderListAdapter
    /**
     * Shows customer search results, rendering OrderListItemCustomerModel rows plus limit cards
     * through CustomerViewTypeHelper.
     */
    lateinit private var resultCAdapter: CustomerResultAdapter
    /**
     * Serves both new-SB and plain business searches; the list adapter is chosen once in initViews
     * and never swapped afterwards.
     */
    lateinit private var resultNBAdapter: NewSBResultAdapter
    lateinit private var emptyView: View
    lateinit private var emptyViewNextMoreButton: TextView
    private var loadingMore = false
    private var pageCount = 0
    /**
     * Makes scheduleInitialLoad post its delayed task at most once per activity instance, even
     * though onResume calls it every time.
     */
    private var delayedLoadPosted = false
    /**
     * Accumulates pages for the plain business search only; a fresh search replaces it and a
     * load-more appends to it.
     */
    private var orderItems = mutableListOf<OrderListItemModel>()
    /**
     * Shared by the customer and new-SB request paths, because both return
     * OrderListItemCustomerModel rows.
     */
    private var customerItems = mutableListOf<OrderListItemCustomerModel>()
    private var tab = MainSearchTab.USER_PHONE
    /**
     * Incremented before a load-more request and restored if it fails, then overwritten with the
     * server's cur_page once the response arrives.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * Holds one result total per time step, indexed by timeStep - 1, and is kept in order by
     * recordPage.
     */
    private var pageHistory = mutableListOf<Int>()
    // Number of 90-day periods currently covered by the search
    private var timeStep = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpage_search)
        initViews()
        initListeners()
    }

    /**
     * Each resume resets the window to the most recent 90 days and re-runs the current query. If
     * the text box is empty, the request method returns before any network call.
     */
    override fun onResume() {
        super.onResume()
        scheduleInitialLoad()
        timeStep = 1
        emptyViewNextMoreButton.visibility = View.VISIBLE
        if (CacheManager.isCustomer()) {
            requestCustomerData(false)
        } else {
            if (CacheManager.isNewSBBusiness()) requestNewSBData(false) else
                requestData(false)
        }

    }

    /**
     * Sets the input hint and keyboard type per role: a phone keypad for customers, free text for
     * business users, who can also search by address or order number.
     */
    private fun initViews() {
        if (CacheManager.isCustomer()) {
            et_activity_search_c.hint = "收货电话"
            et_activity_search_c.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            if (CacheManager.isNewSBBusiness()) {
                et_activity_search_c.hint = "收货电话/地址"
                et_activity_search_c.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                et_activity_search_c.hint = "订单号/收货/骑士电话/收件地址"
                et_activity_search_c.inputType = InputType.TYPE_CLASS_TEXT
            }

        }
        // Load-more stays off until a response reports that more pages exist, in which case the
        // request methods switch it on.
        prv_search_list.setAllowRefresh(true)
        prv_search_list.setAllowLoad(false)
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_order_search, null)
        emptyViewNextMoreButton = emptyView.findViewById(R.id.searchListEmptyViewNextMoreButton)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        prv_search_list.emptyView = emptyView
        prv_search_list.errorView = errorView
        prv_search_list.getPullableRecyclerView().setState(1)
        initOrderAdapter()
        initResultCAdapter()
        initResultNBAdapter()
        // orderListAdapter is built but never attached. Non-customer roles, including the plain
        // business search, render through resultNBAdapter.
        if (CacheManager.isCustomer()) {
            prv_search_list.setAdapter(resultCAdapter)
        } else {
            prv_search_list.setAdapter(resultNBAdapter)
        }
    }

    private fun initOrderAdapter() {
        orderListAdapter = OrderListAdapter(this).apply {
            viewTypeHelper = NewOrderViewTypeHelper()
        }
    }

    private fun initResultCAdapter() {
        resultCAdapter = CustomerResultAdapter(this).apply {
            viewTypeHelper = CustomerViewTypeHelper()
        }
    }

    private fun initResultNBAdapter() {
        resultNBAdapter = NewSBResultAdapter(this).apply {
            viewTypeHelper = CandaoViewTypeHelper()
        }
    }

    private fun initListeners() {

        // Only the keyboard's search action starts a request. Returning true consumes that event,
        // while any other action returns false so the default handling still runs.
        et_activity_search_c.setOnEditorActionListener { editView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInputMethod()
                if (CacheManager.isCustomer()) {
                    requestCustomerData(false)
                } else {
                    if (CacheManager.isNewSBBusiness()) requestNewSBData(false)
                    else
                        requestData(false)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        prv_search_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            // Load-more keeps the current timeStep, so the next page comes from the same date
            // window.
            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                if (CacheManager.isCustomer()) {
                    requestCustomerData(true)
                } else {
                    if (CacheManager.isNewSBBusiness()) requestNewSBData(true)
                    else
                        requestData(true)
                }
            }

            // A pull-to-refresh starts over from the latest 90 days and shows the more-time button
            // again, matching what onResume does.
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                timeStep = 1
                emptyViewNextMoreButton.visibility = View.VISIBLE
                if (CacheManager.isCustomer()) {
                    requestCustomerData(false)
                } else {
                    if (CacheManager.isNewSBBusiness()) requestNewSBData(false)
                    else
                        requestData(false)
                }
            }
        })
        prv_search_list.getPullableRecyclerView().setDefaultRetryClickListener {}
        tv_header_c_cancel.setOnClickListener { finish() }
        // The empty view's button widens the window. The limit card in a non-empty list presumably
        // leads here too through the adapter, since advanceTimeRange is public.
        emptyViewNextMoreButton.setOnClickListener { advanceTimeRange() }
    }

    /**
     * Widens the search by one 90-day step and starts a fresh page-1 search. Starting from 1,
     * three taps reach 4, and at that point the button is hidden so the window cannot move past
     * 270–360 days ago. The button is also hidden if timeStep somehow exceeds 4.
     */
    fun advanceTimeRange() {
        timeStep += 1
        if (timeStep >= 4) {
            emptyViewNextMoreButton.visibility = View.GONE
        } else {
            emptyViewNextMoreButton.visibility = View.VISIBLE
        }
        if (CacheManager.isCustomer()) {
            requestCustomerData(false)
        } else {
            if (CacheManager.isNewSBBusiness()) requestNewSBData(false)
            else
                requestData(false)
        }

    }

    /**
     * The window start is timeStep × 90 days before now. For example, timeStep 2 gives a start 180
     * days ago; the date is formatted by getStartTimeFromDate.
     */
    fun getStartTimeString(): String {
        val time = Calendar.getInstance().run {
            this.add(Calendar.DAY_OF_YEAR, timeStep * -90)
            this.time
        }
        return getStartTimeFromDate(time)
    }

    /**
     * The window end is (timeStep - 1) × 90 days before now, so timeStep 1 ends today and timeStep
     * 2 ends 90 days ago. The flag passed to getEndTimeFromNow is true only for the first window.
     */
    fun getEndTimeString(): String {
        val time = Calendar.getInstance().run {
            this.add(Calendar.DAY_OF_YEAR, (timeStep - 1) * -90)
            this.time
        }

        return getEndTimeFromNow(time, timeStep == 1)
    }

    /**
     * Keeps the total for the current step at index timeStep - 1 and drops totals for later steps.
     * Example: history [5, 3] at timeStep 2 has size 2 ≥ 2, so it is cut to [5] and becomes [5,
     * total]. At timeStep 1 the list is cleared before appending.
     */
    fun recordPage(total: Int) {
        if (pageHistory.size >= timeStep) {
            if (timeStep == 1) {
                pageHistory.clear()
            } else {
                pageHistory = pageHistory.subList(0, timeStep - 1)
            }
        }
        pageHistory.add(total)
    }

    /**
     * Sets the empty-state message to the window just searched: three, six, nine or twelve months
     * for steps 1–4, falling back to the three-month text otherwise. The lookup is null-checked in
     * case the layout lacks that view.
     */
    fun updateEmptyText() {
        val searchListEmptyViewText = emptyView.findViewById<TextView>(R.id.tv_search_empty)
        searchListEmptyViewText?.let {
            when (timeStep) {
                1 -> {
                    searchListEmptyViewText.text = "近三个月暂无订单"

                }
                2 -> {
                    searchListEmptyViewText.text = "近六个月暂无订单"
                }
                3 -> {
                    searchListEmptyViewText.text = "近九个月暂无订单"
                }
                4 -> {
                    searchListEmptyViewText.text = "近十二个月暂无订单"

                }
                else -> {
                    searchListEmptyViewText.text = "近三个月暂无订单"
                }
            }

        }

        // The button label names the boundary the next tap reaches past; at step 1 it offers
        // orders older than three months.
        when (timeStep) {
            1 -> {

                emptyViewNextMoreButton.text = "轻触查看三个月前订单"

            }
            2 -> {
                emptyViewNextMoreButton.text = "轻触查看六个月前订单"
            }
            3 -> {
                emptyViewNextMoreButton.text = "轻触查看九个月前订单"
            }
            4 -> {
                emptyViewNextMoreButton.text = "轻触查看十二个月前订单"

            }
            else -> {
                emptyViewNextMoreButton.text = "轻触查看三个月前订单"
            }
        }
    }

    /**
     * Searches for new-SB business roles. Its results go to customerItems and are shown through
     * resultNBAdapter with list type 4.
     */
    private fun requestNewSBData(isLoadMore: Boolean) {
        // A blank query, after trimming, sets the list state and returns without a request,
        // spinner or list change.
        if (et_activity_search_c.text.toString().trim().isEmpty()) {
            prv_search_list.setState(5)
            return
        }
        // A fresh search restarts at page 1 behind a blocking loading indicator, whereas load-more
        // only advances the page and relies on the list's own footer.
        if (!isLoadMore) {
            loadingMore = false
            page = 1
            showLoading()
        } else {
            loadingMore = true
            page += 1
        }
        tv_activity_search_empty.visibility = View.GONE
        // Sends the ALL tab, the current timeStep window, the page, a page size of 20 and the
        // trimmed query. Changing timeStep between pages would therefore mix two windows in one
        // list.
        val taskParams = OrderListNewSBTaskParams(OrderTab.ALL.value, getStartTimeString(), getEndTimeString(),
                page, pageSize, et_activity_search_c.text.toString().trim())
        request(taskParams, OrderListNewSBTask::class.java) {
            onSuccess { result ->
                result.result?.let {
                    if (isLoadMore) {
                        // Load-more appends to the existing rows, and a missing order_list adds
                        // nothing.
                        customerItems.addAll(it.order_list ?: ArrayList())
                    } else {
                        // On a fresh search page was just set to 1, so the rows are replaced by
                        // the server's list, or by an empty list when order_list is null.
                        if (page == 1) {
                            customerItems = it.order_list ?: mutableListOf()
                        } else {
                            customerItems.addAll(it.order_list ?: ArrayList())
                        }

                    }
                    prv_search_list.setState(5)
                    if (customerItems.isEmpty()) {
                        updateEmptyText();
                        prv_search_list.getPullableRecyclerView().setState(0)
                    } else {
                        prv_search_list.getPullableRecyclerView().setState(1)
                    }
                    // The total is recorded before page and pageCount are refreshed, and a missing
                    // total counts as 0.
                    recordPage(it.total ?: 0)
                    pageCount = it.page_count ?: 0
                    // If cur_page or page_count is missing, page becomes 1 and pageCount 0, so the
                    // check below treats the result as the last page.
                    page = it.cur_page ?: 1
                    pageHistory.forEach {
                        it
                    }
                    val newOrderList = mutableListOf<MCOrderListSeal>()
                    newOrderList.addAll(customerItems)
                    // Adds footer cards once the last page is shown. For example, timeStep 2 with
                    // page 3 of 3 yields the rows plus a limitType "1" card and a limitType "2"
                    // card, both with limit 2. At timeStep 4 only the "1" card is added.
                    if (page >= pageCount) {
                        prv_search_list.setAllowLoad(false)
                        val model = MCOrderSearchListLimitModel()
                        model.limitType = "1"
                        model.limit = timeStep
                        newOrderList.add(model)
                        // The limitType "2" card maps to the more-time layout in the view type
                        // helpers, so it is offered only while another step remains.
                        if (timeStep < 4) {
                            val model2 = MCOrderSearchListLimitModel()
                            model2.limitType = "2"
                            model2.limit = timeStep
                            newOrderList.add(model2)
                        }
                    } else {
                        prv_search_list.setAllowLoad(true)
                    }
                    // The whole list is reassigned on every response, including load-more, so the
                    // footer cards from the previous page are dropped before new ones are added.
                    resultNBAdapter.setListType(4)
                    resultNBAdapter.dataList = newOrderList
                }
            }
            onFailed { _, errorMsg ->
                if (isLoadMore) {
                    page -= 1
                }
                showToast(errorMsg)
                prv_search_list.getPullableRecyclerView().setState(2)
            }
            // The indicator shown for a fresh search is dismissed here whether the request
            // succeeded or failed, and load-more never showed one.
            onEnd {
                if (!isLoadMore) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Searches for customer roles through resultCAdapter with list type 1. It keeps the same
     * paging and footer rules as requestNewSBData, but a failure switches the list to its error
     * state without a toast.
     */
    private fun requestCustomerData(isLoadMore: Boolean) {
        if (et_activity_search_c.text.toString().trim().isEmpty()) {
            prv_search_list.setState(5)
            return
        }
        if (!isLoadMore) {
            loadingMore = false
            page = 1
            showLoading()
        } else {
            loadingMore = true
            page += 1
        }
        tv_activity_search_empty.visibility = View.GONE
        val taskParams = OrderCustomerSearchTaskParams(OrderTab.ALL.value, et_activity_search_c.text.toString().trim(), getStartTimeString(), getEndTimeString(),
                page, pageSize)
        request(taskParams, OrderCustomerSearchTask::class.java) {
            onSuccess {
                // Parsing stops if the activity was destroyed while the request was in flight. A
                // null result shows a failure toast and leaves the list untouched.
                it.result?.let {

                    // Skips all view updates for a screen that is already torn down.
                    if (this@SearchActivity.isActivityDestroyed()) {
                        return@onSuccess
                    }
                    if (isLoadMore) {
                        customerItems.addAll(it.order_list ?: ArrayList())
                    } else {
                        if (page == 1) {
                            customerItems = it.order_list ?: mutableListOf()
                        } else {
                            customerItems.addAll(it.order_list ?: ArrayList())
                        }

                    }
                    prv_search_list.setState(0)
                    if (customerItems.isEmpty()) {
                        updateEmptyText();
                        prv_search_list.getPullableRecyclerView().setState(0)
                    } else {
                        prv_search_list.getPullableRecyclerView().setState(1)
                    }
                    recordPage(it.total ?: 0)
                    pageCount = it.page_count ?: 0
                    page = it.cur_page ?: 1
                    pageHistory.forEach {
                        it
                    }
                    val newOrderList = mutableListOf<MCOrderListSeal>()
                    newOrderList.addAll(customerItems)
                    if (page >= pageCount) {
                        prv_search_list.setAllowLoad(false)
                        val model = MCOrderSearchListLimitModel()
                        model.limitType = "1"
                        model.limit = timeStep
                        newOrderList.add(model)
                        if (timeStep < 4) {
                            val model2 = MCOrderSearchListLimitModel()
                            model2.limitType = "2"
                            model2.limit = timeStep
                            newOrderList.add(model2)
                        }
                    } else {
                        prv_search_list.setAllowLoad(true)
                    }
                    resultCAdapter.setListType(1)
                    resultCAdapter.dataList = newOrderList
                } ?: showToast("数据获取失败")
            }
            onFailed { _, _ ->
                if (isLoadMore) {
                    page -= 1
                }
                prv_search_list.getPullableRecyclerView().setState(2)
            }
            onRequestEnd {
                if (!isLoadMore) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Searches for plain business roles, storing OrderListItemModel rows in orderItems and
     * rendering them through resultNBAdapter. Unlike the other two paths it never calls
     * recordPage, so pageHistory is left unchanged here.
     */
    private fun requestData(isLoadMore: Boolean) {
        if (et_activity_search_c.text.toString().trim().isEmpty()) {
            prv_search_list.setState(5)
            return
        }
        if (!isLoadMore) {
            loadingMore = false
            page = 1
            showLoading()
        } else {
            loadingMore = true
            page += 1
        }
        tv_activity_search_empty.visibility = View.GONE
        val taskParams = OrderSearchTaskParams(OrderTab.ALL.value, et_activity_search_c.text.toString().trim(), getStartTimeString(), getEndTimeString(),
                page, pageSize)
        request(taskParams, OrderSearchTask::class.java) {
            onSuccess { it ->
                it.result?.let {
                    // Same guard as the customer path: nothing is touched once the activity is
                    // destroyed.
                    if (this@SearchActivity.isActivityDestroyed()) {
                        return@onSuccess
                    }
                    if (isLoadMore) {
                        orderItems.addAll(it.order_list ?: ArrayList())
                    } else {
                        if (page == 1) {
                            orderItems = it.order_list?.toMutableList() ?: mutableListOf()
                        } else {
                            orderItems.addAll(it.order_list ?: ArrayList())
                        }

                    }
                    prv_search_list.setState(0)
                    if (orderItems.isEmpty()) {
                        updateEmptyText();
                        prv_search_list.getPullableRecyclerView().setState(0)
                    } else {
                        prv_search_list.getPullableRecyclerView().setState(1)
                    }
                    // With page_count missing, pageCount is 0 and page ≥ pageCount holds, which
                    // disables load-more and adds the footer cards.
                    pageCount = it.page_count ?: 0
                    page = it.cur_page ?: 1
                    pageHistory.forEach {
                        it
                    }
                    val newOrderList = mutableListOf<MCOrderListSeal>()
                    newOrderList.addAll(orderItems)
                    if (page >= pageCount) {
                        prv_search_list.setAllowLoad(false)
                        val model = MCOrderSearchListLimitModel()
                        model.limitType = "1"
                        model.limit = timeStep
                        newOrderList.add(model)
                        if (timeStep < 4) {
                            val model2 = MCOrderSearchListLimitModel()
                            model2.limitType = "2"
                            model2.limit = timeStep
                            newOrderList.add(model2)
                        }
                    } else {
                        prv_search_list.setAllowLoad(true)
                    }
                    resultNBAdapter.setListType(4)
                    resultNBAdapter.dataList = newOrderList
                } ?: showToast("数据获取失败")
            }
            onFailed { _, errorMsg ->
                if (isLoadMore) {
                    page -= 1
                }
                showToast(errorMsg)
                prv_search_list.getPullableRecyclerView().setState(2)
            }
            onRequestEnd {
                if (!isLoadMore) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Maps list items to view types: order rows are type 1, limitType "1" cards are 2, and any
     * other limit card is 3. Unknown objects fall back to 1, and getLayoutId turns each type into
     * a card layout.
     */
    private class NewOrderViewTypeHelper : ViewTypeHelper {
        override fun getViewType(data: Any): Int {
            return when (data) {
                is OrderListItemModel -> 1
                is MCOrderSearchListLimitModel -> {
                    // Any limitType other than "1", including "2", renders as the more-time card.
                    if (data.limitType == "1") {
                        return 2

                    } else {
                        return 3
                    }
                }
                else -> 1
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.item_orderlist_card_new
                2 -> R.layout.item_orderlist_search_remind_card
                3 -> R.layout.item_orderlist_search_moretime_card
                else -> R.layout.item_orderlist_card_new
            }
        }
    }

    /**
     * Matches NewOrderViewTypeHelper except that it keys rows on OrderListItemCustomerModel. Other
     * row classes still map to type 1 through the else branch.
     */
    private class CustomerViewTypeHelper : ViewTypeHelper {
        override fun getViewType(data: Any): Int {
            return when (data) {
                is OrderListItemCustomerModel -> 1
                is MCOrderSearchListLimitModel -> {
                    if (data.limitType == "1") {
                        return 2

                    } else {
                        return 3
                    }
                }
                else -> 1
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.item_orderlist_card_new
                2 -> R.layout.item_orderlist_search_remind_card
                3 -> R.layout.item_orderlist_search_moretime_card
                else -> R.layout.item_orderlist_card_new
            }
        }
    }

    /**
     * Same type mapping as CustomerViewTypeHelper, but order rows and unknown types use the candao
     * card layout.
     */
    private class CandaoViewTypeHelper : ViewTypeHelper {
        override fun getViewType(data: Any): Int {
            return when (data) {
                is OrderListItemCustomerModel -> 1
                is MCOrderSearchListLimitModel -> {
                    if (data.limitType == "1") {
                        return 2

                    } else {
                        return 3
                    }
                }
                else -> 1
            }
        }

        override fun getLayoutId(viewType: Int): Int {
            return when (viewType) {
                1 -> R.layout.item_orderlist_card_candao
                2 -> R.layout.item_orderlist_search_remind_card
                3 -> R.layout.item_orderlist_search_moretime_card
                else -> R.layout.item_orderlist_card_candao
            }
        }
    }

    /**
     * The flag makes later resumes skip posting. Both role branches post to the same handler with
     * the same 100 ms delay.
     */
    private fun scheduleInitialLoad() {
        if (!delayedLoadPosted) {
            delayedLoadPosted = true
            if (CacheManager.isCustomer() || CacheManager.isNewSBBusiness()) {
                getHandler().postDelayed({ }, 100)

            } else {
                getHandler().postDelayed({ }, 100)
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view, so it expects
     * some view to hold focus when search is pressed.
     */
    private fun hideInputMethod() {
        val imm = et_activity_search_c.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(getCurrentFocus().windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Handles only the 769/770 request and result pair. It shows the success toast, then shows the
     * tip dialog when a non-empty tipMoney extra exists and isSameDay() returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 770 && requestCode == 769) {
            showCenterToast("小费支付成功")
            if (data != null) {
                var tipMoney = data.getStringExtra("tipMoney")

                // tipMoney is read again after the check, and the dialog gets that fresh value.
                if (tipMoney != null && tipMoney.length > 0 && !isSameDay()) {
                    tipMoney = data.getStringExtra("tipMoney")
                    showTipMoneyDialog(tipMoney, this)
                }
            }

        }
    }
}

/*
 * Shows a paged list of wallet balance details with pull-to-refresh, load-more and sticky group
 * headers. Each load sends currentPage to one of three request tasks, chosen by the account type
 * in CacheManager. A successful response goes to bindModel, which either replaces or extends
 * items, switches between the empty and normal views, and turns load-more on until the last page.
 * The refresh listener sets loadingMore and currentPage before each load, and bindModel reads both
 * back afterwards. The header decoration reads group names from the same items list that the
 * adapter shows.
 */
package com.solrodor.merchant.wallet

import android.os.Bundle
import android.view.LayoutInflater
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.WalletDetailListItemModel
import com.solrodor.merchant.model.WalletDetailListModel
import com.solrodor.merchant.network.rxservices.WalletDetailListKATask
import com.solrodor.merchant.network.rxservices.WalletDetailListKATaskParams
import com.solrodor.merchant.network.rxservices.WalletDetailListSBTask
import com.solrodor.merchant.network.rxservices.WalletDetailListSBTaskParams
import com.solrodor.merchant.network.rxservices.WalletDetailListTask
import com.solrodor.merchant.network.rxservices.WalletDetailListTaskParams
import com.solrodor.merchant.widget.decoration.GroupNameProvider
import com.solrodor.merchant.widget.decoration.StickyHeaderDecoration
import kotlinx.android.synthetic.main.activity_wallet_detail_list.*

class WalletDetailListActivity : BaseActivity2() {

    // Page number sent with the next request; refresh resets it to 1 and each successful response
    // overwrites it with the server's cur_page.
    private var currentPage: Int = 1
    // Tells bindModel whether to append the response to items or replace them.
    private var loadingMore = false
    // Shared by the adapter and groupNameProvider; on refresh it becomes the response's own list
    // object.
    private var items: MutableList<WalletDetailListItemModel> = mutableListOf()
    lateinit var adapter: WalletDetailListAdapter

    init {
        title = "余额明细"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_detail_list)
        initView()
    }


    // Reloads the first page with a loading indicator each time the screen returns.
    override fun onResume() {
        super.onResume()
        loadingMore = false
        currentPage = 1
        loadData(true)
    }

    private fun initView() {
        adapter = WalletDetailListAdapter(this)
        prv_wallet_detail_list.setAdapter(adapter)
        // Load-more stays off until a response shows more pages remain.
        prv_wallet_detail_list.setAllowLoad(false)
        prv_wallet_detail_list.setAllowRefresh(true)
        val emptyview = LayoutInflater.from(this).inflate(R.layout.view_empty_wallet_detail_list, null)
        val errorview = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        prv_wallet_detail_list.setEmptyView(emptyview)
        prv_wallet_detail_list.setErrorView(errorview)
        prv_wallet_detail_list.setOnRetryClickListener { loadData(true) }
        prv_wallet_detail_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onLoadMore(layout: PullToRefreshLayout?) {
                loadingMore = true
                // Increments before the request, so after page 2 is shown, page 3 is fetched.
                currentPage = currentPage.plus(1)
                loadData()
            }

            override fun onRefresh(layout: PullToRefreshLayout?) {
                loadingMore = false
                currentPage = 1
                loadData()
            }
        })

        // Each group header is 38dp tall, and its text comes from groupNameProvider.
        val decoration = StickyHeaderDecoration.Builder(groupNameProvider).setOrientation(0)
                .setHeight(dp2px(38f))
                .setBackgroundColor(getColorFromRID(R.color.color_999999_to_888888))
                .setTextPaddingStart(dp2px(19f))
                .setTextPaddingTop(dp2px(12f))
                .build()
        prv_wallet_detail_list.getPullableRecyclerView().recyclerView.addItemDecoration(decoration)
    }


    // needLoading only controls showing the indicator; every request hides it in onEnd, whether or
    // not it was shown.
    private fun loadData(needLoading: Boolean = false) {
        if (needLoading) {
            showLoading()
        }
        when {
            CacheManager.isCustomer() -> requestWalletDetailList()
            CacheManager.isNewSBBusiness() -> requestSBWalletDetailList()
            else -> requestKAWalletDetailList()
        }
    }

    /**
     * 客户余额明细
     */
    private fun requestWalletDetailList() {
        request(WalletDetailListTaskParams(currentPage.toString()), WalletDetailListTask::class.java) {
            onSuccess {
                // A null result skips bindModel, leaving the list and load-more state unchanged,
                // though onEnd still hides loading.
                it.result?.let { bindModel(it) }
            }
            onFailed { _, _ ->
                showLoadFailed()
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * KA余额明细
     */
    private fun requestKAWalletDetailList() {
        request(WalletDetailListKATaskParams(currentPage.toString()), WalletDetailListKATask::class.java) {
            onSuccess {
                it.result?.let { bindModel(it) }
            }
            onFailed { _, _ ->
                showLoadFailed()
            }
            onEnd {
                hideLoading()
            }
        }
    }

    /**
     * SB业务
     */
    private fun requestSBWalletDetailList() {
        request(WalletDetailListSBTaskParams(currentPage.toString()), WalletDetailListSBTask::class.java) {
            onSuccess {
                it.result?.let { bindModel(it) }
            }
            onFailed { _, _ ->
                showLoadFailed()
            }
            onEnd {
                hideLoading()
            }
        }
    }

    // A failed load-more keeps the shown list and steps the page back; other failures show the
    // error view.
    private fun showLoadFailed() {
        if (loadingMore) {
            currentPage = currentPage.minus(1)
            prv_wallet_detail_list.refreshFinishSucceed()
        } else {
            prv_wallet_detail_list.showErrorView()
        }
    }

    // Receives the parsed page from all three request paths.
    private fun bindModel(model: WalletDetailListModel) {
        if (loadingMore) {
            model.list?.let { items.addAll(it) }
        } else {
            // A null list becomes empty, which shows the empty view.
            items = model.list?.toMutableList() ?: mutableListOf()
        }

        if (items.isEmpty()) {
            prv_wallet_detail_list.showEmptyView()
        } else {
            prv_wallet_detail_list.showNormalView()
        }

        // A null cur_page becomes 0, so the next load-more requests page 1.
        currentPage = model.cur_page ?: 0
        // Example: cur_page 2 with page_count 5 allows load-more; cur_page 5 with page_count 5
        // stops it. A null page_count never equals an Int, so load-more stays on.
        if (currentPage != model.page_count) {
            prv_wallet_detail_list.setAllowLoad(true)
        } else {
            prv_wallet_detail_list.setAllowLoad(false)
        }

        prv_wallet_detail_list.refreshFinishSucceed()
        adapter.setData(items)
    }

    private val groupNameProvider: GroupNameProvider by lazy {
        object : GroupNameProvider {
            override fun getGroupName(position: Int): String {
                // position indexes items directly; a null group_name yields an empty header name.
                return items[position].group_name ?: ""
            }
        }
    }
}

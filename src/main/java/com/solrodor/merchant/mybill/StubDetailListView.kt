/*
 * Shows a paged, pull-to-refresh list of stub details for OpenStubActivity, limited to the
 * timeStart..timeEnd window. requestData sends a StubListTask. On success it either replaces
 * dataList or appends to it, updates the activity's email row and has-data flag, turns load-more
 * on or off by comparing cur_page with page_count, and passes the list to the adapter. The pull
 * gestures reset or advance page and then call requestData without the dialog. The sticky header
 * decoration reads the same dataList by position, so the headers follow whatever the adapter
 * shows.
 */
package com.solrodor.merchant.mybill

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.invoice.InvoiceHistoryDetailListAdapter
import com.solrodor.merchant.model.InvoiceDetailListItemModel
import com.solrodor.merchant.network.rxservices.StubListTask
import com.solrodor.merchant.network.rxservices.StubListTaskParams
import com.solrodor.merchant.widget.decoration.GroupNameProvider
import com.solrodor.merchant.widget.decoration.StickyHeaderDecoration
import kotlinx.android.synthetic.main.activity_stub_main.*
import kotlinx.android.synthetic.main.view_invoice_list.view.*

/**
 * Des:根票明细列表
 */
class StubDetailListView(mContext: Context, attrs: AttributeSet) : LinearLayout(mContext, attrs) {

    init {
        // Inflated before the second init block, so the prv_invoice_list lookups there find an
        // attached child view.
        View.inflate(mContext, R.layout.view_invoice_list, this)
    }

    // Assigned in the later init block; its selection callback casts the constructor context to
    // OpenStubActivity.
    var adapter: InvoiceHistoryDetailListAdapter
    // Millisecond bounds; requestData sends them as whole seconds.
    var timeStart = 0L
    var timeEnd = 0L
    // True during a load-more request, so success appends rather than replaces; false means
    // replace.
    private var isRefresh = false
    // Set only by requestData, so retry and pull gestures need one earlier requestData call.
    private lateinit var mActivity: OpenStubActivity


    // Page number for the next request; after each success it is overwritten by the server's
    // cur_page.
    private var page = 1
    private var dataList: MutableList<InvoiceDetailListItemModel> = mutableListOf()
    // With isShowDialog true it shows the loading dialog and forces replace mode, as retry does.
    fun requestData(activity: OpenStubActivity, isShowDialog: Boolean = true) {
        this.mActivity = activity
        if (isShowDialog) {
            isRefresh = false
            page = 1
            activity.showLoading()
        }
        // Integer division truncates, e.g. 90500 ms becomes "90".
        val startTimeStr = "${timeStart / 1000}"
        val endTimeStr = "${timeEnd / 1000}"
        val pageStr = "$page"
        activity.request(StubListTaskParams(offset = pageStr, start_time = startTimeStr, stop_time = endTimeStr), StubListTask::class.java) {
            onSuccess {
                val list = it.result
                if (list != null) {
                    activity.activity_stub_layout_root.visibility = View.VISIBLE
                    activity.activity_stub_layout_email.visibility = View.VISIBLE
                    // A null email is shown as an empty string.
                    activity.setEmailAddress(list.email ?: "")
                    //加载更多
                    if (isRefresh) {
                        list.list?.let { it1 ->
                            dataList.addAll(it1)
                        }
                    } else {
                        activity.resetSelectAll()
                        // The first page replaces the list; a null list becomes empty and so shows
                        // the empty view.
                        dataList = list.list?.toMutableList()
                                ?: ArrayList()
                    }
                    if (dataList.isEmpty()) {
                        activity.setLayoutVisible(false)
                        prv_invoice_list.showEmptyView()
                    } else {
                        activity.setLayoutVisible(true)
                        prv_invoice_list.showNormalView()
                    }
                    //判断是有否可加载更多
                    page = list.cur_page ?: 0
                    // E.g. cur_page 3 and page_count 3 disable load-more; a null page_count leaves
                    // it enabled.
                    if (list.page_count != null && page == list.page_count) {
                        prv_invoice_list.setAllowLoad(false)
                    } else {
                        prv_invoice_list.setAllowLoad(true)
                    }

                    prv_invoice_list.refreshFinishSucceed()
                    // The adapter gets the same list instance the header provider indexes, so
                    // their positions match.
                    adapter.setData(dataList)
                    if (isRefresh) {
                        activity.syncSelectAllState()
                    }
                }
            }
            // Hides the root and email rows; the error view's retry button calls requestData with
            // the dialog.
            onFailed { _, msg ->
                if (isRefresh && page > 1) {
                    page--
                }
                showToast(msg)
                activity.activity_stub_layout_root.visibility = View.GONE
                activity.activity_stub_layout_email.visibility = View.GONE
                prv_invoice_list.showErrorView()
            }
            onEnd {
                // Runs after success or failure, so the dialog from requestData is always
                // dismissed.
                activity.hideLoading()
            }
        }
    }

    init {
        adapter = InvoiceHistoryDetailListAdapter(mContext, true, true) {
            (mContext as OpenStubActivity).syncSelectAllState()

        }
        prv_invoice_list.setAdapter(adapter)
        // Load-more stays off until the first successful response decides from the page counts.
        prv_invoice_list.setAllowLoad(false)
        prv_invoice_list.setAllowRefresh(true)
        //空页面
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty_invoice_open_list, null)
        //断网页面
        val netErrorView = LayoutInflater.from(mContext).inflate(R.layout.layout_net_error_with_btn_white, null)
        prv_invoice_list.setEmptyView(emptyView)
        prv_invoice_list.setErrorView(netErrorView)
        //点击重试
        prv_invoice_list.setOnRetryClickListener { requestData(mActivity) }
        //设置下拉上拉刷新逻辑
        prv_invoice_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
                isRefresh = false
                // A pull-down refresh always starts again from page 1.
                page = 1
                requestData(mActivity, false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                isRefresh = true
                // Advanced before the request; a successful response replaces it with cur_page.
                page++
                requestData(mActivity, false)
            }
        })
        val stickyHeaderDecoration = StickyHeaderDecoration.Builder(object : GroupNameProvider {
            override fun getGroupName(position: Int): String {
                // Null group names give an empty header label.
                return dataList[position].group_name ?: ""
            }
        }).setDividerHeight(0)
                .setGroupHeight(dp2px(34f))
                .setGroupTextColor(getColorFromRID(R.color.color_999999_to_888888))
                .setGroupTextSize(dp2px(14f))
                .setTextPaddingLeft(dp2px(13f))
                .build()
        prv_invoice_list.pullableRecyclerView.recyclerView.addItemDecoration(stickyHeaderDecoration)
    }
}

/*
 * Shows a paged list of blocked riders and lets the merchant unblock one. onCreate sets up the
 * title bar, which in turn builds the list, and then asks for the first page. Every list response
 * goes through handleListResult, which replaces or extends blockItems, copies the server's paging
 * into curPage and pageCount, picks the list state and passes the items to the adapter. Unblocking
 * runs from an adapter tap to a confirm dialog, then cancelRiderBlock and
 * handleCancelRiderBlockResult; a success resets to page 1 and reloads the whole list.
 */
package com.solrodor.merchant.settings

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.RiderBlockCancelParams
import com.solrodor.merchant.network.netservice.RiderBlockCancelTask
import com.solrodor.merchant.network.netservice.RiderBlockItemModel
import com.solrodor.merchant.network.netservice.RiderBlockListModel
import com.solrodor.merchant.network.netservice.RiderBlockListParams
import com.solrodor.merchant.network.netservice.RiderBlockListTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_rider_block_list.*
import kotlinx.android.synthetic.main.view_empty_order_list.view.*

class RiderBlockListActivity : BaseActivity() {

    // Page sent with the next list request; overwritten by the server's cur_page on each success
    // and reset to 1 before any full reload.
    var curPage = 1
    // Total page count reported by the server; stays 0 until the first successful response.
    var pageCount = 0
    // Rows from all pages loaded so far; the adapter is refreshed from this same list.
    var blockItems: MutableList<RiderBlockItemModel> = mutableListOf()
    // Stays null until initRecyclerView runs, so any refresh before that is skipped.
    var adapter: RiderBlockAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rider_block_list)
        setLineVisible(false)
        // Must run before requestData, because it creates the adapter and attaches the listeners
        // that the response handling relies on.
        initTitleBar()
        requestData(needLoading = false, isLoadMore = false)
    }

    // Requests page curPage, so callers set curPage first; needLoading shows the loading dialog
    // before the call and hides it in the callback.
    private fun requestData(needLoading: Boolean, isLoadMore: Boolean) {
        if (needLoading) showLoading()
        NetworkClient.with(this).request(
                params = RiderBlockListParams(curPage),
                clazz = RiderBlockListTask::class.java,
                callback = {
                    if (needLoading) hideLoading()
                    handleListResult(it.resultStatus,isLoadMore)
                }
        )
    }

    // Merges a list response into blockItems and sets the list state: success fills the list,
    // ResultError shows the error view.
    private fun handleListResult(resultStatus: SealedResponseResultStatus<BaseResponse<RiderBlockListModel>>, isLoadMore: Boolean) {

        when(resultStatus) {
            is SealedResponseResultStatus.Success ->{
                // A null result leaves the items and paging unchanged, but the load flag and list
                // state below are still updated.
                resultStatus.guardResponse.result?.run {
                    // Load-more adds the new page to the end of the list; any other request throws
                    // away the old rows first.
                    if(isLoadMore) {
                        list?.let { blockItems.addAll(it) }
                    } else {
                        blockItems.clear()
                        list?.let { blockItems.addAll(it) }
                    }
                    // If the server leaves these out, the page falls back to 1 and the count to 0.
                    curPage = this.cur_page ?: 1
                    pageCount = this.page_count ?: 0
                }
                // Load-more stays enabled until the current page reaches the page count, e.g. page
                // 2 of 3 allows it and page 3 of 3 stops it.
                prvRiderBlock.setAllowLoad(curPage != pageCount)
                prvRiderBlock.refreshFinishSucceed()

                // 0: empty view, 1: list content, 2: network error view
                if (blockItems.isEmpty()) {
                    prvRiderBlock.pullableRecyclerView.state = 0
                } else {
                    prvRiderBlock.pullableRecyclerView.state = 1
                }

                adapter?.refreshData(blockItems)
            }
            is SealedResponseResultStatus.ResultError ->{
                // The loaded items and paging are kept, so a retry can rebuild the list from page
                // 1.
                prvRiderBlock.loadmoreFinish(PullToRefreshLayout.FAIL)
                prvRiderBlock.pullableRecyclerView.state = 2
            }

        }

    }

    private fun initTitleBar() {

        iv_base_title_left_img.setOnClickListener {
            finish()
        }

        tv_base_title_center_text.text = getStringFromRID(R.string.string_rider_block)

        // Tapping the right title text opens the block rules page in a web view.
        tv_base_title_right_text.text = getStringFromRID(R.string.string_block_rule)

        tv_base_title_right_text.setOnClickListener {
            WebViewActivity.start(this,"","https://help.example/explain/block-rule.html")
        }
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The first callback opens the unblock dialog for the tapped row; the second opens its
        // order detail, with a missing order id sent as an empty string.
        adapter = RiderBlockAdapter(this,{
            showCancelDialog(it)
        },{
            OrderDetailActivity.start(this, orderId = it.order_id ?: "", callMode = "1")
        })
        // Pull-to-refresh is switched off, which is why onRefresh below is empty; new pages come
        // only through load-more.
        prvRiderBlock.setAllowRefresh(false)
        prvRiderBlock.setAllowLoad(true)

        // Reuses the empty order list layout, with the text and image swapped for this screen.
        val emptyView =  LayoutInflater.from(this).inflate(R.layout.view_empty_order_list, null).apply {
            tvContentEmpty.text = getStringFromRID(R.string.string_rider_block_empty)
            ivContentEmpty.setImageResource(R.drawable.img_empty_rider_block)
        }
        prvRiderBlock.setEmptyView(emptyView)

        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        prvRiderBlock.setErrorView(errorView)

        prvRiderBlock.setAdapter(adapter)

        prvRiderBlock.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onLoadMore(refreshLayout: PullToRefreshLayout?) {
                // Moves to the next page only while below pageCount, e.g. 2 of 3 becomes 3, while
                // 3 of 3 stays at 3.
                curPage = if (curPage < pageCount) ++curPage else curPage

                requestData(needLoading = false, isLoadMore = true)
            }

            override fun onRefresh(refreshLayout: PullToRefreshLayout?) {}

        })

        // Retrying from the error view starts again from page 1 with a loading dialog and replaces
        // the list.
        prvRiderBlock.setOnRetryClickListener {
            curPage = 1
            requestData(needLoading = true, isLoadMore = false)
        }

        // Controls the divider under the title: scrolling down shows it, and coming to rest at the
        // top hides it.
        prvRiderBlock.pullableRecyclerView.recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(-1)) {
                    setLineVisible(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    setLineVisible(true)
                }
            }
        })
    }

    // The plain button only closes the dialog; the highlighted one closes it and then sends the
    // unblock request for this row.
    private fun showCancelDialog(riderBlockItemModel: RiderBlockItemModel) {
        val dialog = DialogBuilder.create(this)
                .setMessage(getStringFromRID(R.string.string_rider_block_msg))
                .addButton(DialogButton("关闭", ButtonStyle.Normal) {
                    it.dismiss()
                })
                .addButton(DialogButton("取消屏蔽", ButtonStyle.Primary) {
                    it.dismiss()
                    cancelRiderBlock(riderBlockItemModel)
                })
                .build()

        dialog.show()
    }

    private fun cancelRiderBlock(riderBlockItemModel: RiderBlockItemModel) {
        showLoading()
        // Missing rider id, rider name or order id are sent as empty strings.
        NetworkClient.with(this).request(
                params = RiderBlockCancelParams(
                        riderBlockItemModel.rider_id ?: "", riderBlockItemModel.rider_name ?: "", riderBlockItemModel.order_id ?: ""),
                clazz = RiderBlockCancelTask::class.java,
                callback = {
                    hideLoading()
                    handleCancelRiderBlockResult(it.resultStatus)
                }
        )
    }

    // Only a true result counts as success; false or null shows the failure toast, and ResultError
    // shows the server's message.
    private fun handleCancelRiderBlockResult(resultStatus: SealedResponseResultStatus<BaseResponse<Any>>) {
        when(resultStatus) {
            is SealedResponseResultStatus.Success -> {
                if (resultStatus.guardResponse.result == true) {
                    showCenterToast("取消屏蔽骑士成功")
                    // Reloads from page 1 so that the unblocked rider disappears from the list.
                    curPage = 1
                    requestData(needLoading = false, isLoadMore = false)
                } else {
                    showCenterToast("取消屏蔽骑士失败")
                }
            }
            is SealedResponseResultStatus.ResultError -> {
                showCenterToast(resultStatus.errMsg)
            }
        }

    }

    // Shows or hides the divider line under the title.
    fun setLineVisible(visible: Boolean){
        vRiderBlockLine.apply {
            if(visible)
                show()
            else
                hide()
        }
    }
}

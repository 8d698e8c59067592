/*
 * Searches developer apps by keyword and shows the matches in a paged pull-to-load list, marking
 * the app that is already bound. Each non-blank edit of the search box resets paging to the first
 * page and calls requestDeveloperList, which replaces the list; onLoadMore advances curPage and
 * calls it again to append. curPage, pageCount, searchKeyword and developerList are shared between
 * those callbacks and the network handler, which also sets the list's empty, content or error
 * state. bindDeveloper and unBindDeveloper post the change and, on a true result, close both
 * DeveloperListActivity and this screen.
 */
package com.solrodor.merchant.individual

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.ActivityUtil
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.afterTextChanged
import com.solrodor.merchant.model.DeveloperItemModel
import com.solrodor.merchant.model.DeveloperListModel
import com.solrodor.merchant.network.netservice.DeveloperBindParams
import com.solrodor.merchant.network.netservice.DeveloperBindTaskNew
import com.solrodor.merchant.network.netservice.DeveloperListTaskNew
import com.solrodor.merchant.network.netservice.DeveloperRequestData
import com.solrodor.merchant.network.netservice.DeveloperUnBindParams
import com.solrodor.merchant.network.netservice.DeveloperUnBindTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.util.InputMethodHelper
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_develop_search_list.*

class DevelopSearchListActivity : BaseActivity(){

    // Total pages as last reported by the server; with curPage it decides whether more pages can
    // be loaded.
    var pageCount: Int = 0
    private lateinit var adapter: DevelopSearchAdapter
    // Backing list handed to the adapter on every response; a new search clears and refills it,
    // load-more appends to it.
    private val developerList = mutableListOf<DeveloperItemModel>()
    // App id of the first entry in the server's bind_list, or empty when there is none.
    var selectedAppId = ""
    var curPage = FIRST_PAGE
    var searchKeyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop_search_list)
        initView()
    }

    // needLoading controls the loading indicator, isLoadMore chooses append over replace, and key
    // is both the query and the text the adapter is given as its keyword; the page sent is
    // whatever curPage holds at call time.
    private fun requestDeveloperList(needLoading: Boolean, isLoadMore: Boolean, key: String) {
        if (needLoading) {
            showLoading()
        }
        NetworkClient.with(this).request(DeveloperRequestData(key, curPage.toString()),
                DeveloperListTaskNew::class.java, callback = {
                    if (needLoading) {
                        hideLoading()
                    }
                    // Every reply to a load-more ends the pull, so the next pull-up can start.
                    if (isLoadMore) {
                        rv_developer_list.loadmoreFinish(0)
                    }
                    if (key != searchKeyword) {
                        return@request
                    }
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            // The result is cast to a nullable model, so a success without a body
                            // adds nothing and leaves the list empty on a fresh search.
                            val result = status.guardResponse.result as DeveloperListModel?

                            if (isLoadMore) {
                                result?.let { model ->
                                    developerList.addAll(model.app_list ?: mutableListOf())
                                }
                            } else {
                                // A fresh search drops earlier pages first so results from an old
                                // keyword never mix with the new ones.
                                developerList.clear()
                                if (result != null) {
                                    developerList.addAll(result.app_list ?: mutableListOf())

                                    selectedAppId = result.bind_list?.firstOrNull()?.app_id ?: ""
                                    // Every item whose app_id equals the first bound app id gets
                                    // sel set to true, so the adapter can show it as selected.
                                    developerList.forEach {
                                        if (it.app_id == (result.bind_list?.firstOrNull()?.app_id ?: "")) {
                                            it.isSel = true
                                        }
                                    }
                                }
                            }

                            // view state: 0 empty, 1 content
                            if (developerList.isEmpty()) {
                                rv_developer_list.pullableRecyclerView.setState(0)
                            } else {
                                rv_developer_list.pullableRecyclerView.setState(1)
                            }

                            // Both values fall back to 1 when the result is null, which makes
                            // curPage equal pageCount and stops further loading.
                            curPage = result?.cur_page ?: 1
                            pageCount = result?.page_count ?: 1
                            // Loading is allowed only while the pages differ, e.g. curPage 2 of 3
                            // allows it, 3 of 3 does not.
                            rv_developer_list.setAllowLoad(curPage != pageCount)
                            // The adapter receives the same list instance each time, then is told
                            // to redraw everything.
                            adapter.setData(developerList)
                            adapter.setKeyword(key)
                            adapter.notifyDataSetChanged()
                            rv_developer_list.visibility = View.VISIBLE
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            // On error the server message is toasted and the list switches to its
                            // error view; developerList is left as it was and a failed load-more
                            // gives back its page.
                            if (isLoadMore && curPage > FIRST_PAGE) {
                                --curPage
                            }
                            showCenterToast(status.errMsg)
                            // view state 2: error
                            rv_developer_list.pullableRecyclerView.setState(2)
                        }
                    }
                })
    }

    // Only a result of exactly true counts as success; a false result or a ResultError leaves the
    // screen open and shows a message.
    private fun unBindDeveloper(appId: String, isLoadMore: Boolean = false, key: String = "") {
        NetworkClient.with(this).request(DeveloperUnBindParams(appId), DeveloperUnBindTask::class.java,
                callback = {
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            if (status.guardResponse.result == true) {
                                onStatEvent(this, StatEvent.DEVELOPER_UNBIND_SB)
                                showCenterToast("已取消授权")
                                // The developer list screen is cleared as well as this one, so the
                                // user does not return to a list showing the old binding.
                                ActivityUtil.clearActivity(DeveloperListActivity::class.java)
                                finish()
                            } else {
                                showCenterToast("取消授权失败")
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(status.errMsg)
                        }
                    }
                })
    }

    // Sends the app and developer ids together; success handling matches unBindDeveloper, closing
    // both screens only when the result is true.
    private fun bindDeveloper(appId: String, developerId: String) {
        NetworkClient.with(this).request(DeveloperBindParams(appId, developerId), DeveloperBindTaskNew::class.java,
                callback = {
                    when (val status = it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {
                            if (status.guardResponse.result == true) {
                                onStatEvent(this, StatEvent.DEVELOPER_BIND_SB)
                                showCenterToast("授权成功")
                                ActivityUtil.clearActivity(DeveloperListActivity::class.java)
                                finish()
                            } else {
                                showCenterToast("授权失败")
                            }
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            showCenterToast(status.errMsg)
                        }
                    }
                })
    }

    // action must be ACTION_AUTHORIZE or ACTION_UNAUTHORIZE; any other value shows nothing.
    fun showConfirmDialog(action: Int, appId: String = "") {
        when (action) {
            ACTION_AUTHORIZE -> {
                // Requires developer_info in the cached account to be non-null, since !! throws
                // otherwise; has_binding of 1 selects the switch-developer wording instead of the
                // first-time authorize wording.
                if (CacheManager.getAccountInfoModel().developer_info!!.has_binding == 1) {
                    CommonDialog.create(this, "确认切换开发者吗", "切换后，将使用新的API进行发单", "切换",
                            R.color.color_main_theme, "取消", DialogInterface.OnClickListener { dialog, which ->
                        bindDeveloper(appId, selectedAppId)
                    }, DialogInterface.OnClickListener { dialog, which ->
                    }).show()
                } else {
                    CommonDialog.create(this, "确认授权开发者权限吗", "授权成功后，可使用API\"一键发单\"", "授权",
                            R.color.color_main_theme, "取消", DialogInterface.OnClickListener { dialog, which ->
                        bindDeveloper(appId, selectedAppId)
                    }, DialogInterface.OnClickListener { dialog, which ->
                    }).show()
                }
            }
            ACTION_UNAUTHORIZE -> {
                CommonDialog.create(this, "确认取消授权开发者权限吗", "取消授权后，将会影响API正常发单", "取消授权",
                        R.color.color_main_theme, "取消", DialogInterface.OnClickListener { dialog, which ->
                    unBindDeveloper(selectedAppId)
                }, DialogInterface.OnClickListener { dialog, which ->
                }).show()
            }
        }
    }

    private fun initView() {

        rv_developer_list.setAllowLoad(true)
        // Pull-to-refresh is turned off and the refresh callback is empty; only loading further
        // pages is used.
        rv_developer_list.setAllowRefresh(false)
        val netErrWithButton = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        rv_developer_list.setErrorView(netErrWithButton)

        val notDataView = LayoutInflater.from(this).inflate(R.layout.view_empty_order_list, null)
        val contentTV = notDataView.findViewById<TextView>(R.id.tvContentEmpty)
        // The shared empty-list layout is reused with a search-specific message.
        contentTV.text = "暂无搜索结果"
        rv_developer_list.setEmptyView(notDataView)

        rv_developer_list.setOnRefreshListener(object : com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout?) {
            }

            override fun onLoadMore(pullToRefreshLayout: com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout?) {
                // curPage only grows while below pageCount, so at the last page the same page is
                // requested again and appended.
                if (curPage < pageCount) {
                    ++curPage
                }
                // Uses the stored keyword rather than the box text, so later pages match the query
                // that loaded page one.
                requestDeveloperList(false, true, key = searchKeyword)
            }

        })
        adapter = DevelopSearchAdapter(this)
        rv_developer_list.setAdapter(adapter)

        // The keyboard opens on entry so the user can type the query straight away.
        InputMethodHelper.showKeyboard(this, search_content)
        search_content.afterTextChanged { it ->
            if (it.toString().trim().isNotEmpty()) {
                // Each non-blank change restarts at the first page without a loading indicator, so
                // typing fires one request per edit.
                curPage = FIRST_PAGE
                searchKeyword = it.toString().trim()
                requestDeveloperList(false, false, searchKeyword)
            } else {
                // Clearing the box only hides the list; the data and paging stay until the next
                // search replaces them.
                rv_developer_list.visibility = View.GONE
            }
        }
        search_content.setOnEditorActionListener { v, actionId, event ->
            false
        }
        cancel.setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Page number used for every new search.
         */
        private const val FIRST_PAGE = 1

        /**
         * Action codes accepted by showConfirmDialog to choose which confirmation dialog appears.
         */
        const val ACTION_AUTHORIZE = 2
        const val ACTION_UNAUTHORIZE = 3

    }
}

/*
 * Shows a paged list of developer apps the merchant can authorize, and binds or unbinds one
 * through network tasks. Each resume reloads the list from currentPage. A first-page load replaces
 * developerList, while pages from the load-more callback are appended, and the adapter then gets
 * the whole list. The response callback writes selectedAppId, currentPage and pageCount, and the
 * load-more listener and showActionDialog read them. showActionDialog asks for confirmation first,
 * and a successful bind or unbind logs a stat event, shows a toast and closes the screen.
 */
package com.solrodor.merchant.individual

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.DeveloperItemModel
import com.solrodor.merchant.network.netservice.DeveloperBindParams
import com.solrodor.merchant.network.netservice.DeveloperBindTaskNew
import com.solrodor.merchant.network.netservice.DeveloperListTaskNew
import com.solrodor.merchant.network.netservice.DeveloperRequestData
import com.solrodor.merchant.network.netservice.DeveloperUnBindParams
import com.solrodor.merchant.network.netservice.DeveloperUnBindTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_developer_list.*
import kotlinx.android.synthetic.main.view_empty_order_list.view.*

/**
 * @description : 开发者列表
 */
class DeveloperListActivity : BaseActivity() {

    // Created in initViews, which must run before any request callback calls setData on it.
    private lateinit var adapter: DeveloperListAdapter

    // Passed to the adapter after every successful load; after a first-page load, index 0 holds
    // the synthetic "不授权" entry.
    private var developerList = mutableListOf<DeveloperItemModel>()

    // App id of the first bound entry from the last first-page response, or empty when none is
    // bound; it is passed to the bind and unbind calls.
    var selectedAppId: String = ""

    // Page number sent with the next list request; each successful response overwrites it with
    // cur_page, or 1 when the result is null.
    var currentPage = FIRST_PAGE

    var pageCount = 0

    private object SwitchCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }

    }

    private object AuthorizeCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    private object RevokeCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    companion object {

        private const val FIRST_PAGE = 1

        /**
         * Action codes compared in showActionDialog; any other value shows no dialog.
         */
        var ACTION_AUTHORIZE = 2

        var ACTION_REVOKE = 3

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_list)

        initViews()

        onStatEvent(this, StatEvent.DEVELOPER_ENTER_SB)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page on every resume, not only once in onCreate.
        currentPage = FIRST_PAGE
        requestDeveloperList(true, false)
    }

    // needLoading decides whether a loading indicator is shown and hidden around the request;
    // isLoadMore chooses appending over replacing.
    private fun requestDeveloperList(needLoading: Boolean, isLoadMore: Boolean = false) {

        if (needLoading) {
            showLoading()
        }

        NetworkClient.with(this).request(DeveloperRequestData(
            page_no = currentPage.toString()
        ),
            DeveloperListTaskNew::class.java,
            { it ->

                if (needLoading) {
                    hideLoading()
                }

                // Only Success and ResultError are handled; ResultError shows the message and sets
                // load state 2, and other statuses change nothing.
                when (val rs = it.resultStatus) {

                    is SealedResponseResultStatus.Success -> {
                        val data = rs.guardResponse.result

                        // Appends only app_list, marking items that match selectedAppId; bind_list
                        // is not re-read for later pages.
                        if (isLoadMore) {
                            data?.app_list?.let { list ->
                                list.forEach { mod ->
                                    if (mod.app_id == selectedAppId) {
                                        mod.isSel = true
                                    }
                                }
                                developerList.addAll(list)
                            }
                        } else {

                            // Cleared even when data is null, so a successful null result leaves
                            // the list empty, with no leading "不授权" entry.
                            developerList.clear()

                            data?.let { model ->
                                developerList.addAll(model.app_list ?: arrayListOf())

                                // Only the first bind_list entry counts: bind_list [{app_id:"a"}]
                                // marks every app_list item whose app_id is "a" and leaves the
                                // leading entry unmarked.
                                val appId = model.bind_list?.getOrNull(0)?.app_id ?: ""
                                selectedAppId = appId
                                developerList.forEach { mod ->
                                    if (mod.app_id == appId) {
                                        mod.isSel = true
                                    }
                                }

                                // 列表首项为“不授权”选项
                                var model = DeveloperItemModel()
                                model.isFirstUnbind = true
                                // When no app is bound, the leading entry is the one marked
                                // selected.
                                if (selectedAppId.isEmpty()) {
                                    model.isSel = true
                                }
                                developerList.add(0, model)
                            }
                        }

                        rv_developer_list.refreshFinish(0)
                        // Load state 0 is set only when the list is empty, which after a
                        // first-page success happens only when the result is null, because
                        // otherwise the leading entry is always added.
                        if (developerList.isEmpty()) {
                            rv_developer_list.pullableRecyclerView.setState(0)
                        } else {
                            rv_developer_list.pullableRecyclerView.setState(1)
                        }

                        currentPage = data?.cur_page ?: 1
                        pageCount = data?.page_count ?: 1
                        // Load-more stays on only while pages remain after cur_page; reaching the
                        // last page turns it off.
                        rv_developer_list.setAllowLoad(currentPage < pageCount)

                        adapter.setData(developerList)
                        adapter.notifyDataSetChanged()

                    }

                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(rs.errMsg)
                        if (isLoadMore) {
                            rv_developer_list.loadmoreFinish(0)
                            if (currentPage > FIRST_PAGE) {
                                currentPage--
                            }
                        }
                        rv_developer_list.pullableRecyclerView.setState(2)
                    }

                }
            })
    }

    // Sends an unbind request for appId; only a result of true logs the stat event, shows the
    // toast and finishes the screen, while an error leaves the screen as it is and shows a message.
    private fun unBindDeveloper(appId: String, isIgnorPage: Boolean = false, message: String = "") {
        NetworkClient.with(this).request(DeveloperUnBindParams(app_id = appId),
            DeveloperUnBindTask::class.java,
            {
                when (val rs = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        if (rs.guardResponse.result == true) {
                            onStatEvent(this, StatEvent.DEVELOPER_UNBIND_SB)
                            showCenterToast("已取消授权")
                            finish()
                        } else {
                            showCenterToast("取消授权失败")
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(rs.errMsg)
                    }
                }
            })
    }

    // showActionDialog passes the tapped appId as appId and selectedAppId as developerId.
    private fun bindDeveloper(appId: String, developerId: String) {
        NetworkClient.with(this).request(DeveloperBindParams(new_app_id = appId, app_id = developerId),
            DeveloperBindTaskNew::class.java,
            {
                when (val rs = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        if (rs.guardResponse.result == true) {
                            onStatEvent(this, StatEvent.DEVELOPER_BIND_SB)
                            showCenterToast("授权成功")
                            finish()
                        } else {
                            showCenterToast("授权失败")
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        showCenterToast(rs.errMsg)
                    }
                }
            })
    }

    // Public, so code outside the activity can open the dialog; appId is used only for
    // ACTION_AUTHORIZE.
    fun showActionDialog(actionType: Int, appId: String = "") {

        if (actionType == ACTION_AUTHORIZE) {
            val developerInfo = CacheManager.getAccountInfoModel().developer_info
            // has_binding equal to 1 in the cached account info picks the "switch developer"
            // wording, and anything else picks the first-authorization wording; both confirm
            // buttons call bindDeveloper with the same arguments.
            if (developerInfo != null && developerInfo.has_binding == 1) {
                CommonDialog.create(this,
                    "确认切换开发者吗", "切换后，将使用新的API进行发单",
                    "切换", R.color.color_main_theme,
                    "取消",
                    DialogInterface.OnClickListener { _, _ ->
                        // 切换开发者
                        bindDeveloper(appId, selectedAppId)
                    },
                    SwitchCancelListener).show()
            } else {
                CommonDialog.create(this,
                    "确认授权开发者权限吗", "授权成功后，可使用API\"一键发单\"",
                    "授权", R.color.color_main_theme,
                    "取消",
                    DialogInterface.OnClickListener { _, _ ->
                        // 授权
                        bindDeveloper(appId, selectedAppId)
                    },
                    AuthorizeCancelListener).show()
            }
        } else if (actionType == ACTION_REVOKE) {
            // Revoke unbinds selectedAppId, the currently bound app, and does not use the appId
            // argument.
            CommonDialog.create(this,
                "确认取消授权开发者权限吗", "取消授权后，将会影响API正常发单",
                "取消授权", R.color.color_main_theme,
                "取消",
                DialogInterface.OnClickListener { _, _ ->
                    // 取消授权
                    unBindDeveloper(selectedAppId)
                },
                RevokeCancelListener).show()
        }

    }

    private fun initViews() {
        iv_base_title_left_img.setOnClickListener {
            finish()
        }
        tv_base_title_center_text.text = "授权开发者"

        // Load-more is on and pull-to-refresh is off, matching the empty onRefresh below.
        rv_developer_list.setAllowLoad(true)
        rv_developer_list.setAllowRefresh(false)

        // The error and empty views are inflated without a parent and handed to the list widget to
        // show in place of rows.
        var errView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        rv_developer_list.setErrorView(errView)
        var emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_order_list, null)
        emptyView.tvContentEmpty.text = "暂无开发者数据"
        rv_developer_list.setEmptyView(emptyView)

        rv_developer_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
                // Advances only while pages remain: on page 2 of 3 it requests page 3, while on
                // page 3 of 3 it requests page 3 again.
                if (currentPage < pageCount) {
                    currentPage++
                }

                requestDeveloperList(needLoading = false, isLoadMore = true)
            }

        })

        adapter = DeveloperListAdapter(this)
        rv_developer_list.setAdapter(adapter)

        search_view.setOnClickListener {
            // 搜索
            startActivity(Intent(this, DevelopSearchListActivity::class.java))
        }

    }
}

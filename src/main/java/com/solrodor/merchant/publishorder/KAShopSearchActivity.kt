/*
 * Lets the user search the current supplier's shops by keyword and hand a chosen shop back to the
 * calling screen. A search from the keyboard's search action or from the retry button calls
 * requestData with a loading dialog and starts at page one. The list's load-more gesture calls it
 * without the dialog to append the next page. The fields loadingMore, currentPage, pageCount and
 * shopList are shared between these calls and the response callback, which decides whether to
 * replace or append and whether more pages may load. checkShopInfo validates a shop with a second
 * request before returnShopResult serializes it into the result intent and closes the activity.
 */
package com.solrodor.merchant.publishorder

import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.KAPublishShopListItemModel
import com.solrodor.merchant.network.netservice.KAShopListTask
import com.solrodor.merchant.network.netservice.KAShopListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.ShopPublishInfoTask
import com.solrodor.merchant.network.rxservices.ShopPublishInfoTaskParams
import com.solrodor.merchant.publishorder.adapter.ShopResultAdapter
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_ka_publish_shop_search.*

class KAShopSearchActivity : BaseActivity() {

    // Created in initViews; it must exist before any search response arrives, since the callback
    // hands it the list.
    private lateinit var resultAdapter: ShopResultAdapter

    // 是否加载更多
    private var loadingMore = false

    // 最大页码数
    private var pageCount = 0

    // 键盘弹出标识
    private var keyboardShown = false

    // 搜索结果列表数据
    private var shopList = mutableListOf<KAPublishShopListItemModel>()

    // 当前页码数
    private var currentPage = 1

    // 每次新搜索递增，用于忽略之前搜索的响应
    private var searchSerial = 0

    //页码大小
    private val pageSize = 10

    // initViews runs before bindListeners so the adapter and the empty and error views are in
    // place before any listener can start a request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ka_publish_shop_search)
        initViews()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        showKeyboard()
    }

    private fun initViews() {

        // Both gestures start off; load-more is switched on only by a successful response that
        // reports further pages.
        prv_ka_shop_search_result_list.setAllowRefresh(false)
        prv_ka_shop_search_result_list.setAllowLoad(false)

        // 创建空结果视图和网络错误视图
        val footerLayout = LayoutInflater.from(this).inflate(R.layout.view_empty_ka_shop_search, null)
        val netErrorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        prv_ka_shop_search_result_list.setEmptyView(footerLayout)
        prv_ka_shop_search_result_list.setErrorView(netErrorView)

        // 设置recyclerView，状态：0 空结果，1 正常列表，2 网络错误
        val recyclerView = prv_ka_shop_search_result_list.pullableRecyclerView
        // Starts in the normal-list state so no empty view shows before the first search.
        recyclerView.setState(1)

        resultAdapter = ShopResultAdapter(this)
        prv_ka_shop_search_result_list.setAdapter(resultAdapter)
    }

    private fun bindListeners() {
        prv_ka_shop_search_result_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(layout: PullToRefreshLayout?) {
                // 下拉刷新，不处理
            }

            // Passing false makes requestData advance currentPage by one and append the new page
            // to shopList.
            override fun onLoadMore(layout: PullToRefreshLayout?) {
                // 上拉加载更多。

                requestData(false)
            }
        })

        // Only the IME search action is consumed; returning false for other actions leaves them to
        // the default handling.
        et_search_input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(et_search_input.windowToken, 0)
                loadingMore = false
                currentPage = 1
                requestData(true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Cancelling closes the activity without setting any result.
        tv_search_cancel.setOnClickListener {

            hideKeyboard()
            this.finish()
        }


        // 设置重试点击监听
        prv_ka_shop_search_result_list.pullableRecyclerView.setDefaultRetryClickListener {
            // A retry is a fresh search: requestData(true) resets to page one and replaces the
            // list.
            requestData(true)
        }
    }

    // 店铺搜索结果点击返回
    fun returnShopResult(model: KAPublishShopListItemModel) {
        val intent = Intent()
        // The shop is sent as a JSON string under "shop_search_result" with result code 200, so
        // the caller must check that code and parse the JSON back into KAPublishShopListItemModel.
        intent.putExtra("shop_search_result",Gson().toJson(model))
        setResult(200,intent)
        finish()

    }

    fun checkShopInfo(shopModel: KAPublishShopListItemModel){

        // Platform shops are rejected with their prompt message, or empty text if there is none; a
        // null flag counts as not a platform shop and goes on to the publish-info check.
        if (shopModel.is_platform_shop?.toInt() == 1) {
            showCenterToast(shopModel.prompt_message ?: "")
        } else {
            showLoading()
            request(ShopPublishInfoTaskParams(shopModel.shop_id.toString()), ShopPublishInfoTask::class.java) {
                onSuccess {
                    it.result?.let { result ->
                        if (result.product_type_info.isNullOrEmpty()) {
                            CommonDialog
                                .create(
                                    this@KAShopSearchActivity,
                                    "抱歉，该店铺的计价协议已失效，请联系相关人员",
                                    "我知道了",
                                    R.color.color_333333_to_222222,
                                    DialogInterface.OnClickListener { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                )
                                .show()
                        } else {
                            returnShopResult(shopModel)
                        }
                    }
                }
                // Runs whatever the outcome, including when the response has no result and nothing
                // else happens.
                onEnd { hideLoading() }
            }
        }

    }

    private fun requestData(needLoadingDialog: Boolean) {
        val keyword = et_search_input.text.toString()
        // A blank keyword stops here with a toast, before the page state or the dialog are
        // touched.
        if (keyword.trim().isEmpty()) {

            showCenterToast("请输入搜索条件")
            return
        }
        if (needLoadingDialog) {
            loadingMore = false
            currentPage = 1
            searchSerial += 1
            showLoading()
        } else {
            // The page is advanced before the request, e.g. from 2 to 3, and the server's cur_page
            // later overwrites it.
            loadingMore = true
            currentPage += 1
        }

        // The supplier id comes from the cached account, falling back to an empty string, and is
        // sent with the trimmed keyword and the page size of 10.
        val serial = searchSerial
        NetworkClient.with(this).request(KAShopListTaskParams(CacheManager.getAccountInfoModel().supplier_id ?: "", keyword.trim(), currentPage, pageSize), KAShopListTask::class.java) {
            // Dismissed before the response is inspected, so the dialog of a fresh search closes
            // on every outcome.
            if (needLoadingDialog) {
                hideLoading()
            }
            if (serial != searchSerial) {
                return@request
            }
            it.response?.apply {
                result?.apply {
                    when (it.resultStatus) {
                        is SealedResponseResultStatus.Success -> {

                            if (!needLoadingDialog) { // 添加店铺到适配器列表
                                shopList.addAll(shop_list ?: mutableListOf())
                            } else {
                                // A fresh search replaces shopList with the server's list, and
                                // later pages are added to that same list.
                                shopList = shop_list?.toMutableList() ?: mutableListOf()
                            }
                            prv_ka_shop_search_result_list.loadmoreFinish(0)
                            // 空结果和错误视图都由RecyclerView去控制显示
                            if (shopList.isEmpty()) {

                                prv_ka_shop_search_result_list.pullableRecyclerView.setState(0)
                            } else {
                                prv_ka_shop_search_result_list.pullableRecyclerView.setState(1)
                            }


                            // 最大页码数
                            pageCount = this.page_count ?: 1
                            currentPage = this.cur_page ?: 1

                            // Load-more stays enabled until the server's current page equals its
                            // page count: with page_count 3, cur_page 2 allows another load and
                            // cur_page 3 stops it. Both values default to 1 when missing, which
                            // ends paging.
                            if (currentPage == pageCount) {
                                prv_ka_shop_search_result_list.setAllowLoad(false)
                            } else {
                                prv_ka_shop_search_result_list.setAllowLoad(true)
                            }
                            // The whole accumulated list is passed each time, not just the new
                            // page.
                            resultAdapter.setData(shopList)
                        }
                        is SealedResponseResultStatus.ResultError -> {
                            // A result error switches the list to the error view, whose retry
                            // button starts a fresh search.
                            onRequestFailed(needLoadingDialog)
                        }
                        else -> {
                        }
                    }

                }
            } ?: onRequestFailed(needLoadingDialog)
        }
    }

    private fun onRequestFailed(needLoadingDialog: Boolean) {
        if (!needLoadingDialog) {
            currentPage -= 1
            prv_ka_shop_search_result_list.loadmoreFinish(0)
        }
        prv_ka_shop_search_result_list.pullableRecyclerView.setState(2)
    }

    private fun showKeyboard() {

        // keyboardShown is only ever set, never cleared, so the keyboard is shown on the first
        // resume only.
        if (keyboardShown) {
            return
        }

        keyboardShown = true

        // The showSoftInput call is posted through the handler to run 100 ms later rather than
        // inline in onResume.
        getHandler().postDelayed({
            val inputManager = et_search_input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(et_search_input, 0)
        }, 100)
    }

    private fun hideKeyboard() {
        val inputManager = et_search_input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of whichever view currently has focus, with HIDE_NOT_ALWAYS.
        inputManager.hideSoftInputFromWindow(currentFocus.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS)
    }

}

/*
 * Shows a paged list of the current supplier's shops and hands the picked shop back to the caller
 * as intent extras under result code 200. Every load goes through requestData. onResume does a
 * full reload behind a loading dialog, pull-to-refresh starts again at page one, and load-more
 * moves to the next page. The fields currentPage, pageCount, appendMode and shopList carry paging
 * state between these callbacks. A shop reaches returnShopResult either through checkShopInfo,
 * which first validates its pricing info, or from the search screen through onActivityResult.
 */
package com.solrodor.merchant.publishorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.KAPublishShopListItemModel
import com.solrodor.merchant.model.KAPublishShopListModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.KAShopListTask
import com.solrodor.merchant.network.netservice.KAShopListTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.ShopPublishInfoTask
import com.solrodor.merchant.network.rxservices.ShopPublishInfoTaskParams
import com.solrodor.merchant.publishorder.adapter.KAShopChooseAdapter
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_ka_shop_choose.*

class KAShopChooseActivity : BaseActivity2() {
    // 1-based page number sent with each request; a successful response overwrites it with the
    // server's cur_page.
    private var currentPage = 1
    private val pageSize = 10
    private var shopList = mutableListOf<KAPublishShopListItemModel>()
    // When true, a successful response adds to shopList instead of replacing it.
    private var appendMode = false
    // Stays 0 until the first successful response sets it.
    private var pageCount = 0
    private lateinit var shopAdapter: KAShopChooseAdapter

    init {
        setTitleText("选择发货门店")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_ka_shop_choose)
        setupList()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        requestData(true)
    }

    @SuppressLint("SetTextI18n")
    private fun setupList() {
        prv_shop_list.setAllowRefresh(true)
        // Load-more stays off until a response reports further pages.
        prv_shop_list.setAllowLoad(false)
        shopAdapter = KAShopChooseAdapter(this)
        prv_shop_list.setAdapter(shopAdapter)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn, null)
        prv_shop_list.setErrorView(errorView)
        // Same state value that a successful load sets; an error response sets 2 instead.
        prv_shop_list.pullableRecyclerView.setState(1)
        prv_shop_list.pullableRecyclerView.setDefaultRetryClickListener(View.OnClickListener {
            // A retry keeps the current page and appendMode and shows no dialog.
            requestData(false)
        })
    }

    private fun setupListeners() {
        ll_kapublish_shopsearch.setOnClickListener {
            val i = Intent(this, KAShopSearchActivity::class.java)
            // Request code 1 is the one onActivityResult matches for the search result.
            startActivityForResult(i, 1)
        }
        prv_shop_list.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
            override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                appendMode = false
                currentPage = 1
                requestData(false)
            }

            override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                appendMode = true
                // Keeps the page within range. With pageCount 3 and currentPage 3, it stays 3 and
                // page 3 is requested again in append mode.
                if (currentPage < pageCount) {
                    currentPage++
                }
                requestData(false)
            }
        })
    }

    // Shared exit for list picks and search results. shop_id is turned into a string, and the
    // custom result code 200 is used rather than RESULT_OK, so callers must check for 200.
    fun returnShopResult(model: KAPublishShopListItemModel) {
        val intent = Intent()
        intent.putExtra("result_shop_id", model.shop_id.toString())
        intent.putExtra("result_shop_name", model.shop_name)
        intent.putExtra("result_addr", model.address)
        intent.putExtra("result_lat", model.latitude)
        intent.putExtra("result_lng", model.longitude)
        intent.putExtra("result_name", model.contacts_name)
        intent.putExtra("result_phone", model.contacts_phone)
        setResult(200, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 200) {
            // The search screen returns the shop as a JSON string, which is parsed into the same
            // model so both paths return identical extras.
            val bean = Gson().fromJson(data?.getStringExtra("shop_search_result"), KAPublishShopListItemModel::class.java)
            returnShopResult(bean)
        }
    }

    fun checkShopInfo(shopModel: KAPublishShopListItemModel) {
        // Platform shops are never returned. They only show their prompt message, or an empty
        // toast when the message is null.
        if (shopModel.is_platform_shop == 1) {
            showCenterToast(shopModel.prompt_message ?: "")
        } else {
            showLoading()
            // For other shops, the publish info is fetched by shop id before the selection is
            // accepted.
            request(ShopPublishInfoTaskParams(shopModel.shop_id.toString()), ShopPublishInfoTask::class.java) {
                onSuccess {
                    it.result?.let { result ->
                        when {
                            // A shop without product types (the model reports an empty list as
                            // null) blocks the choice; a null result does nothing.
                            result.product_type_info.isNullOrEmpty() -> {
                                val dialog = CommonDialog.create(
                                    this@KAShopChooseActivity,
                                    "抱歉，该店铺的计价协议已失效，请联系相关人员",
                                    "我知道了",
                                    R.color.color_333333_to_222222,
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                dialog.show()
                            }
                            else -> {
                                returnShopResult(shopModel)
                            }
                        }
                    }
                }
                onEnd {
                    // Closes the dialog that was opened before this request.
                    hideLoading()
                }
            }
        }
    }

    private fun requestData(needLoadingDialog: Boolean) {
        // A reload with a dialog always restarts at page one in replace mode, overriding any
        // paging state.
        if (needLoadingDialog) {
            appendMode = false
            currentPage = 1
            this@KAShopChooseActivity.showLoading()
        }
        NetworkClient.with(this)
            .request(
                KAShopListTaskParams(CacheManager.getAccountInfoModel()?.supplier_id
                    ?: "", "", currentPage, pageSize),
                KAShopListTask::class.java,
                { task ->
                    if (needLoadingDialog) {
                        // The dialog was only shown when needLoadingDialog is true, so it is
                        // hidden under the same condition.
                        hideLoading()
                    }
                    // When the response or its result is null, nothing is updated, including the
                    // refresh indicator.
                    task.response?.result?.let {
                        when (task.resultStatus) {
                            is SealedResponseResultStatus.Success
                            -> {
                                if (appendMode) {
                                    shopList.addAll(it.shop_list ?: mutableListOf())
                                } else {
                                    // Replace mode takes the response's list itself, so the
                                    // insertion below changes that list.
                                    shopList = it.shop_list?.toMutableList() ?: mutableListOf()
                                }
                                prv_shop_list.refreshFinish(0)
                                prv_shop_list.pullableRecyclerView.setState(1)
                                // The server's counters replace the local ones, with 1 when
                                // absent. Example: page_count 3 and cur_page 1 enable load-more,
                                // while cur_page 3 disables it.
                                pageCount = it.page_count ?: 1
                                currentPage = it.cur_page ?: 1
                                if (currentPage == pageCount) {
                                    prv_shop_list.setAllowLoad(false)
                                } else
                                    prv_shop_list.setAllowLoad(true)
                                // The shop passed in by the caller is always listed first
                                if (!appendMode) {
                                    shopList.add(0, buildPendingModel())
                                }
                                shopAdapter.setData(shopList)
                            }
                            is SealedResponseResultStatus.ResultError
                            -> {
                                // Shows the error view, whose retry button calls
                                // requestData(false).
                                prv_shop_list.refreshFinish(0)
                                prv_shop_list.pullableRecyclerView.setState(2)
                            }
                        }
                    }
                })
    }


    // Builds a new model from the companion's pending values; all its other fields keep their
    // defaults.
    private fun buildPendingModel() = KAPublishShopListItemModel().apply {
        shop_name = pendingShopName
        address = pendingAddress
        contacts_name = pendingContactName
        contacts_phone = pendingContactPhone
    }

    companion object {
        /**
         * Companion fields are shared by every instance for the life of the process and start as
         * empty strings.
         */
        private var pendingShopName: String = ""

        private var pendingAddress: String = ""

        private var pendingContactName: String = ""
        private var pendingContactPhone: String = ""

        /**
         * 重构后不用这个了
         */
        @Deprecated("重构后不用这个了")
        fun startShopChooserForResult(
            fragment: Fragment,
            requestCode: Int,
            shopName: String,
            shopAddr: String,
            shopContact: String,
            shopPhone: String
        ) {
            setPendingShopName(shopName)
            setPendingAddress(shopAddr)
            setPendingContactName(shopContact)
            setPendingContactPhone(shopPhone)
            // The intent carries no extras, and the result arrives at the fragment's
            // onActivityResult with the given requestCode.
            fragment.startActivityForResult(Intent(fragment.activity, KAShopChooseActivity::class.java), requestCode)
        }

        /**
         * Like startShopChooserForResult, from an Activity: keeps the given shop as the pending
         * one and starts the chooser for a result.
         */
        fun startShopChooserForResult(
            from: Activity,
            requestCode: Int,
            shopName: String,
            shopAddr: String,
            shopContact: String,
            shopPhone: String
        ) {
            setPendingShopName(shopName)
            setPendingAddress(shopAddr)
            setPendingContactName(shopContact)
            setPendingContactPhone(shopPhone)
            from.startActivityForResult(Intent(from, KAShopChooseActivity::class.java), requestCode)
        }

        fun setPendingShopName(name: String) {
            pendingShopName = name
        }

        fun setPendingAddress(address: String) {
            pendingAddress = address
        }

        fun setPendingContactName(name: String) {
            pendingContactName = name
        }

        fun setPendingContactPhone(phone: String) {
            pendingContactPhone = phone
        }
    }
}

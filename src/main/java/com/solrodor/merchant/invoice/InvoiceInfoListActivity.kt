/*
 * Shows a paged list of invoice headers and lets the user pick one or open it for editing,
 * depending on the mode passed in the intent. onCreate reads the extras and sets up the pull
 * layout. onResume then calls requestData, which fetches the page held in currentPage. On success
 * bindListModel appends to or replaces invoiceList according to isLoadMore, switches between the
 * empty and normal views, takes the page number from the server, and enables load-more until the
 * last page. Pull-down resets to page 1, and pull-up moves to the next page.
 */
package com.solrodor.merchant.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.refreshFinishSucceed
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showEmptyView
import com.solrodor.merchant.common.showErrorView
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.model.InvoiceInfoListItemModel
import com.solrodor.merchant.model.InvoiceInfoListModel
import com.solrodor.merchant.network.netservice.InvoiceInfoListNewTask
import com.solrodor.merchant.network.netservice.InvoiceInfoListParam
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_invoice_info_list.*

/**
 * 发票抬头界面
 */
class InvoiceInfoListActivity : BaseActivity2() {
    /**
     * 是否是选择模式
     */
    private var chooseMode = false

    // Assigned in initRecyclerView, which onCreate runs before onResume issues the first request,
    // so bindListModel can always use it.
    private lateinit var adapter : InvoiceInfoListAdapter

    // Decides whether bindListModel appends to or replaces invoiceList; it stays true after a
    // pull-up until the next pull-down refresh.
    private var isLoadMore = false

    // Read from the intent together with type and selectStub and passed unchanged to the confirm
    // screen by openConfirm.
    private var detailIds = ""

    private var type = ""

    private var selectStub = 0

    // 当前页
    private var currentPage = 1

    // 记录全部数据
    private var invoiceList = mutableListOf<InvoiceInfoListItemModel>()

    // 记录总数
    private var total = -1
    companion object Launcher {
        /**
         * 页面入口
         */
        fun start(activity: Activity, chooseMode: Boolean, detailIds : String? = "",type:String = "" ,selectStub:Int=0) {
            // Extra names are the ones onCreate reads back.
            activity.startActivity(Intent(activity, InvoiceInfoListActivity::class.java)
                .putExtra("isChooseMode", chooseMode)
                .putExtra("detailIDs", detailIds)
                .putExtra("type", type)
                .putExtra("isSelectStub", selectStub))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_invoice_info_list)

        // Missing extras fall back to false, "" and 0.
        chooseMode = intent.getBooleanExtra("isChooseMode",false)
        detailIds = intent.getStringExtra("detailIDs")?:""
        type = intent.getStringExtra("type")?:""
        selectStub = intent.getIntExtra("isSelectStub",0)

        if (chooseMode) {
            setTitleText("选择发票抬头")
        }else{
            setTitleText("发票抬头")
        }


        initRecyclerView()
        initAddButton()
    }


    private fun initRecyclerView() {
        adapter = InvoiceInfoListAdapter(this,chooseMode)
        prv_invoice_info_list.setAdapter(adapter)
        // Load-more stays off until the first page arrives; bindListModel then turns it on or off
        // per page.
        prv_invoice_info_list.setAllowLoad(false)
        prv_invoice_info_list.setAllowRefresh(true)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_invoice_info_list, null)
        val errorView = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        prv_invoice_info_list.setEmptyView(emptyView)
        prv_invoice_info_list.setErrorView(errorView)
        // Retry shows the full loading indicator and requests currentPage again without resetting
        // it.
        prv_invoice_info_list.setOnRetryClickListener {
            requestData(true)
        }


        prv_invoice_info_list.setOnRefreshListener(object :
            PullToRefreshLayout.OnRefreshListener {
            override fun onLoadMore(pullLayout: PullToRefreshLayout?) {
                isLoadMore = true
                // The page number is raised before the request, and bindListModel then overwrites
                // it with the server's cur_page.
                currentPage +=1
                requestData(false)
            }

            override fun onRefresh(pullLayout: PullToRefreshLayout?) {
                isLoadMore = false
                currentPage =1
                requestData(false)
            }
        })
    }

    private fun initAddButton() {
        tv_invoice_info_list_add.setOnClickListener {
            // Add mode starts from an empty title.
            InvoiceInfoEditActivity.start(this, true, InvoiceInfoListItemModel())

        }
    }

    override fun onResume() {
        super.onResume()

        // Fetches again each time the screen comes back into view, for example after returning
        // from the edit screen.
        isLoadMore = false
        currentPage = 1
        requestData(true)
    }

    private fun requestData(isRefresh: Boolean) {
        if (isRefresh)
            // Only non-gesture loads show the loading indicator, while hideLoading runs in every
            // callback.
            showLoading()
        NetworkClient.with(this)
            .request(InvoiceInfoListParam(currentPage.toString()),InvoiceInfoListNewTask::class.java){
                hideLoading()
                // Any status other than Success and ResultError leaves the views unchanged, as
                // does a Success with a null result.
                when (val status = it.resultStatus) {
                    is SealedResponseResultStatus.Success -> {
                        (status.guardResponse.result as InvoiceInfoListModel?)?.run {
                            bindListModel(this)
                        }
                    }
                    is SealedResponseResultStatus.ResultError -> {
                        prv_invoice_info_list.showErrorView()
                    }

                }

            }
    }

    private fun bindListModel(model: InvoiceInfoListModel) {
        // The total is -1 when the server omits it.
        total = model.total?:-1

        if(isLoadMore){
            invoiceList?.addAll(model.invoice_list?: mutableListOf())
        }else{
            invoiceList.clear()
            invoiceList?.addAll(model.invoice_list?: mutableListOf())
        }

        if (invoiceList.isEmpty()) {
            prv_invoice_info_list.showEmptyView()
        } else {
            prv_invoice_info_list.showNormalView()
        }


        // For example, with page_count 3, cur_page 2 keeps load-more on and cur_page 3 turns it
        // off; a missing cur_page counts as 1.
        currentPage = model.cur_page?:1
        // 已到最后一页时不再允许加载更多
        prv_invoice_info_list.setAllowLoad(currentPage != model.page_count)

        prv_invoice_info_list.refreshFinishSucceed()
        // The adapter receives the activity's own invoiceList instance.
        adapter.setData(invoiceList)
    }

    fun openConfirm(data: InvoiceInfoListItemModel) {
        InvoiceInfoConfirmActivity.launch(this,type,detailIds!!,data,selectStub)
    }

    fun openEdit(data: InvoiceInfoListItemModel) {
        InvoiceInfoEditActivity.start(this,false,data)
    }


}

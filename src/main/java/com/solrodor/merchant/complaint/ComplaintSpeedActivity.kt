/*
 * Shows the processing progress of a complaint on an order. It reads the order and process ids
 * from the launching intent and inserts a read-only complaint view chosen by the cached user role.
 * It then starts two independent background requests. One fills the progress list, sets the end
 * status on the inserted view and keeps the complaint detail for the title's right button. The
 * other fetches order detail from the role's own endpoint and feeds it to that same view.
 */
package com.solrodor.merchant.complaint

import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.complaint.adapter.ComplaintSpeedAdapter
import com.solrodor.merchant.complaint.view.ComplaintDetailView
import com.solrodor.merchant.complaint.view.CustomerComplaintView
import com.solrodor.merchant.ext.setLinearLayoutManager
import com.solrodor.merchant.model.ComplaintSpeedModel
import com.solrodor.merchant.network.netservice.ComplaintSpeedTask
import com.solrodor.merchant.network.netservice.ComplaintSpeedTaskParams
import com.solrodor.merchant.network.netservice.OrderDetailCParams
import com.solrodor.merchant.network.netservice.OrderDetailParams
import com.solrodor.merchant.network.netservice.OrderDetailTaskC
import com.solrodor.merchant.network.netservice.OrderDetailTaskKA
import com.solrodor.merchant.network.netservice.OrderDetailTaskXB
import com.solrodor.merchant.network.netservice.OrderDetailTaskXBParams
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_complaint_speed.*
import com.solrodor.merchant.base.isActivityDestroyed

class ComplaintSpeedActivity : BaseActivity2() {

    // Read from the "order_id" extra in initView, empty when absent; every request is keyed on it.
    var orderId: String = ""
        private set

    // Read from the "processId" extra and sent with every order-detail request.
    var processId: String = ""
        private set
    // Sent only with the customer detail request; nothing in this class assigns it.
    var complaintId: String = ""
        private set
    // Only one of customerView and agentView is created, by role in initView; the other stays
    // null, so the ?. calls on it do nothing.
    private var customerView: CustomerComplaintView? = null
    private var agentView: ComplaintDetailView? = null
    private lateinit var mAdapter: ComplaintSpeedAdapter
    // Null until the progress response arrives; the right title button passes whatever value it
    // holds at tap time.
    private var complaintDetail: ComplaintSpeedModel.ComplaintDetailMOdel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_speed)

        // initView must run before both requests because it reads the ids they send and creates
        // the view they write into.
        initView()
        loadSpeedData()
        requestDetailByRole()
    }

    private fun initView() {

        view_title.setTitle("处理进度查询")
        view_title.setRightText("投诉详情")
        view_title.setLeftClickListener {
        }

        // Missing extras become empty strings, so the request params never receive null.
        orderId = intent.getStringExtra("order_id") ?: ""
        processId = intent.getStringExtra("processId") ?: ""

        view_title.setRightClickListener {
            startActivity(Intent(this, ComplaintDetailsActivity::class.java).apply {
                putExtra("model", complaintDetail)
            })
        }

        if (CacheManager.isCustomer()) {
            customerView = CustomerComplaintView(this)
            customerView?.setEditable(false)
            contentView.addView(customerView)
        } else {
            agentView = ComplaintDetailView(this)
            agentView?.setEditable(false)
            contentView.addView(agentView)
        }

        onStatEvent(this, StatEvent.order_complaint_status)
    }

    private fun loadSpeedData() {
        lifecycleScope.launch {
            val params = ComplaintSpeedTaskParams(orderId)
            val task = NetworkClient.with(this@ComplaintSpeedActivity).awaitRequest(params, ComplaintSpeedTask::class.java)
            val response = task.response
            val speed = response?.result
            // Stored before the schedule check, so the detail button gets the detail even when no
            // schedule comes back.
            complaintDetail = speed?.complaint_detail
            speed?.schedule?.let {
                // Skips the list setup if the synthetic list view cannot be found.
                if (speedList == null) return@let

                // The adapter is only built here, sized from the schedule; being lateinit, it must
                // not be read before this runs.
                mAdapter = ComplaintSpeedAdapter(this@ComplaintSpeedActivity, it.size)
                mAdapter.refreshData(it)
                speedList.setLinearLayoutManager()
                speedList.adapter = mAdapter
                // A missing end_status becomes an empty string; only the role's view is non-null,
                // so just one of these two calls takes effect.
                customerView?.setEndStatus(speed?.end_status ?: "")
                agentView?.setEndStatus(speed?.end_status ?: "")
            }
        }
    }

    private fun requestDetailByRole() {
        // Order matters: a KA user always takes the KA request even if a later check would also
        // match, and a role matching none sends no detail request.
        when {
            CacheManager.isKA() -> requestKaDetail()
            CacheManager.isCustomer() -> requestCustomerDetail()
            CacheManager.isSB() || CacheManager.isCE() -> requestSbDetail()
        }
    }

    private fun requestKaDetail() {
        lifecycleScope.launch {
            val params = OrderDetailParams(orderId, processId)
            val task = NetworkClient.with(this@ComplaintSpeedActivity).awaitRequest(params, OrderDetailTaskKA::class.java)
            val originRep = task.response
            val data = originRep?.result
            // Drops the result if the activity is no longer valid when the response returns, so a
            // dead screen's view is not updated.
            if(this@ComplaintSpeedActivity.isActivityDestroyed())return@launch
            data?.let { agentView?.setKADataFromSpeed(it) }
        }
    }

    private fun requestCustomerDetail(){
        lifecycleScope.launch {
            val params = OrderDetailCParams(orderId, processId, complaintId)
            val task = NetworkClient.with(this@ComplaintSpeedActivity).awaitRequest(params, OrderDetailTaskC::class.java)
            val response = task.response
            val detail = response?.result
            if(this@ComplaintSpeedActivity.isActivityDestroyed())return@launch
            detail?.let { customerView?.setDataFromSpeed(it) }
        }
    }

    private fun requestSbDetail(){
        lifecycleScope.launch {
            val params = OrderDetailTaskXBParams(orderId, processId)
            val task = NetworkClient.with(this@ComplaintSpeedActivity).awaitRequest(params, OrderDetailTaskXB::class.java)
            val response = task.response
            val detail = response?.result
            if(this@ComplaintSpeedActivity.isActivityDestroyed())return@launch
            detail?.let { agentView?.setSBDataFromSpeed(it) }
        }
    }



}

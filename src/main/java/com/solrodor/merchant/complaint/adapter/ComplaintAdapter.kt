package com.solrodor.merchant.complaint.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.LoadingHost
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.complaint.ComplaintSpeedActivity
import com.solrodor.merchant.complaint.ComplaintsSelectActivity
import com.solrodor.merchant.model.MCOrderListSeal
import com.solrodor.merchant.model.OrderListItemCustomerModel
import com.solrodor.merchant.model.OrderListItemModel
import com.solrodor.merchant.network.netservice.ComplaintSpeedTask
import com.solrodor.merchant.network.netservice.ComplaintSpeedTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.evrario.network.NetworkClient

/**
 * The orders one can complain about. Tapping an order opens its complaint progress, or the
 * category choice when it has no complaint yet (errno 500001).
 */
class ComplaintAdapter(private val activity: Activity) : RecyclerView.Adapter<ComplaintAdapter.Holder>() {

    private val items: MutableList<MCOrderListSeal> = ArrayList()

    fun refreshData(list: List<MCOrderListSeal>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun appendData(list: List<MCOrderListSeal>?) {
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(activity.layoutInflater.inflate(R.layout.item_complaint_order, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val orderId: String
        when (item) {
            is OrderListItemModel -> {
                orderId = item.sftc_order_id ?: ""
                holder.title.text = "订单 $orderId"
                holder.status.text = item.order_status_name ?: ""
                holder.time.text = item.create_time ?: ""
            }
            is OrderListItemCustomerModel -> {
                orderId = item.tc_order_id ?: ""
                holder.title.text = "订单 $orderId"
                holder.status.text = item.order_price ?: ""
                holder.time.text = item.order_create_time ?: ""
            }
            else -> {
                orderId = ""
                holder.title.text = ""
                holder.status.text = ""
                holder.time.text = ""
            }
        }
        holder.action.text = if (item.is_complaint == 1) "投诉进度" else "投诉"
        holder.itemView.setOnClickListener { gotoComplaint(orderId) }
    }

    override fun getItemCount(): Int = items.size

    private fun gotoComplaint(orderId: String) {
        if (orderId.isEmpty()) return
        (activity as? LoadingHost)?.showLoading()
        NetworkClient.with(activity).request(ComplaintSpeedTaskParams(orderId), ComplaintSpeedTask::class.java) {
            (activity as? LoadingHost)?.hideLoading()
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success ->
                    activity.startActivity(Intent(activity, ComplaintSpeedActivity::class.java).putExtra("order_id", orderId))
                is SealedResponseResultStatus.ResultError -> {
                    if (result.errNo == 500001) {
                        activity.startActivity(Intent(activity, ComplaintsSelectActivity::class.java).putExtra("order_id", orderId))
                    } else {
                        showCenterToast(result.errMsg)
                    }
                }
                else -> {}
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_complaint_order_title)
        val status: TextView = view.findViewById(R.id.tv_complaint_order_status)
        val time: TextView = view.findViewById(R.id.tv_complaint_order_time)
        val action: TextView = view.findViewById(R.id.tv_complaint_order_action)
    }
}

package com.solrodor.merchant.complaint.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.complaint.ComplaintSpeedActivity
import com.solrodor.merchant.model.ComplaintRecordModel

/**
 * The merchant's complaints: classification, status and times; tapping one shows its progress.
 */
class ComplaintRecordAdapter(private val activity: Activity) : RecyclerView.Adapter<ComplaintRecordAdapter.Holder>() {

    private val items: MutableList<ComplaintRecordModel.RecordListModel> = ArrayList()

    fun refreshData(list: List<ComplaintRecordModel.RecordListModel?>?) {
        items.clear()
        list?.let { items.addAll(it.filterNotNull()) }
        notifyDataSetChanged()
    }

    fun appendData(list: List<ComplaintRecordModel.RecordListModel?>?) {
        list?.let { items.addAll(it.filterNotNull()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(activity.layoutInflater.inflate(R.layout.item_complaint_order, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.complaint_classify ?: ""
        holder.status.text = item.end_status ?: ""
        holder.time.text = "订单 ${item.order_id ?: ""}  ${item.start_time ?: ""}"
        holder.action.text = "查看进度"
        holder.itemView.setOnClickListener {
            activity.startActivity(Intent(activity, ComplaintSpeedActivity::class.java).putExtra("order_id", item.order_id ?: ""))
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_complaint_order_title)
        val status: TextView = view.findViewById(R.id.tv_complaint_order_status)
        val time: TextView = view.findViewById(R.id.tv_complaint_order_time)
        val action: TextView = view.findViewById(R.id.tv_complaint_order_action)
    }
}

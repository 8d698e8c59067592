package com.solrodor.merchant.complaint.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.ComplaintSpeedModel

/**
 * The steps of a complaint's handling, newest first as the server sends them; the first step is
 * highlighted.
 */
class ComplaintSpeedAdapter(private val activity: Activity, size: Int) : RecyclerView.Adapter<ComplaintSpeedAdapter.Holder>() {

    private val items: MutableList<ComplaintSpeedModel.SpeedModel> = ArrayList(size)

    fun refreshData(list: List<ComplaintSpeedModel.SpeedModel?>?) {
        items.clear()
        list?.let { items.addAll(it.filterNotNull()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(activity.layoutInflater.inflate(R.layout.item_complaint_speed, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.status.text = item.status ?: ""
        holder.desc.text = item.status_desc ?: ""
        holder.time.text = item.time ?: ""
        holder.status.isSelected = position == 0
        holder.line.visibility = if (position == items.size - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val status: TextView = view.findViewById(R.id.tv_speed_status)
        val desc: TextView = view.findViewById(R.id.tv_speed_desc)
        val time: TextView = view.findViewById(R.id.tv_speed_time)
        val line: View = view.findViewById(R.id.view_speed_line)
    }
}

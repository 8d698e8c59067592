package com.solrodor.merchant.orderdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.OrderFeedItemModel

/**
 * 订单播报列表：标题、内容、时间
 */
class OrderStatusFeedAdapter(private val context: Context) : RecyclerView.Adapter<OrderStatusFeedAdapter.Holder>() {

    private var items: MutableList<OrderFeedItemModel> = ArrayList()

    fun setItems(list: MutableList<OrderFeedItemModel>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_order_status_feed, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title ?: ""
        holder.content.text = listOfNotNull(item.content, item.extraContent).filter { it.isNotEmpty() }.joinToString("\n")
        holder.time.text = item.create_time ?: ""
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_feed_title)
        val content: TextView = view.findViewById(R.id.tv_feed_content)
        val time: TextView = view.findViewById(R.id.tv_feed_time)
    }
}

package com.solrodor.merchant.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.WalletDetailListItemModel
import com.solrodor.merchant.orderdetail.OrderDetailActivity

/**
 * The balance details: type, date and amount of each entry; entries of an order (order payment,
 * refund, tip) also show the waybill number and addresses, and open the order detail on tap.
 */
class WalletDetailListAdapter(private val context: Context) : RecyclerView.Adapter<WalletDetailListAdapter.Holder>() {

    private var items: List<WalletDetailListItemModel> = ArrayList()

    fun setData(list: MutableList<WalletDetailListItemModel>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_wallet_detail_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.type.text = item.trade_type_name ?: ""
        holder.date.text = item.date_str ?: ""
        holder.amount.text = item.trade_amount ?: ""
        val isOrder = item.isPublishOrderType == true || item.isRefundType == true ||
                item.isTipPay == true || item.isTipRefund == true
        if (isOrder && !item.tc_order_id.isNullOrEmpty()) {
            holder.order.visibility = View.VISIBLE
            holder.order.text = "运单号：${item.tc_order_id}"
            holder.address.visibility = View.VISIBLE
            holder.address.text = "寄：${item.sender_address ?: ""}\n收：${item.receiver_address ?: ""}"
            holder.itemView.setOnClickListener {
                OrderDetailActivity.start(context, item.tc_order_id ?: "")
            }
        } else {
            holder.order.visibility = View.GONE
            holder.address.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.tv_wallet_detail_type)
        val date: TextView = view.findViewById(R.id.tv_wallet_detail_date)
        val amount: TextView = view.findViewById(R.id.tv_wallet_detail_amount)
        val order: TextView = view.findViewById(R.id.tv_wallet_detail_order)
        val address: TextView = view.findViewById(R.id.tv_wallet_detail_address)
    }
}

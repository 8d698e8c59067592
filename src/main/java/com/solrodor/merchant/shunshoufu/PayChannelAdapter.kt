package com.solrodor.merchant.shunshoufu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PayChannelInfoItemModel

/**
 * The pay channels of the cashier, one checked at a time; a channel whose status is not 1, or a
 * balance that is short, can't be chosen.
 */
class PayChannelAdapter(private val context: Context) : RecyclerView.Adapter<PayChannelAdapter.Holder>() {

    private var items: List<PayChannelInfoItemModel> = ArrayList()

    private var onItemClick: ((PayChannelInfoItemModel) -> Unit)? = null

    /**
     * The channel id of the checked channel; "" when none is checked.
     */
    val selectedPayType: String
        get() = items.firstOrNull { it.hasChecked == true }?.channel_id ?: ""

    fun selectedChannelId(): String = selectedPayType

    fun setItems(list: List<PayChannelInfoItemModel>) {
        items = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (PayChannelInfoItemModel) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_pay_channel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val enabled = item.status == 1 && !item.isShortMoney
        holder.name.text = item.channel_name ?: ""
        holder.desc.text = item.desc ?: ""
        holder.desc.visibility = if (item.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.check.setImageResource(if (item.hasChecked == true) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
        holder.itemView.alpha = if (enabled) 1f else 0.4f
        holder.itemView.setOnClickListener {
            if (!enabled) return@setOnClickListener
            items.forEach { it.hasChecked = it === item }
            notifyDataSetChanged()
            onItemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_pay_channel_name)
        val desc: TextView = view.findViewById(R.id.tv_pay_channel_desc)
        val check: ImageView = view.findViewById(R.id.iv_pay_channel_check)
    }
}

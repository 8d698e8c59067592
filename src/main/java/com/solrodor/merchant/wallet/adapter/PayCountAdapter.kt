package com.solrodor.merchant.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AccountInfoModel

/**
 * The daily counts for password-free payment, one selected at a time (isSel); a tap selects the
 * item and tells the listener.
 */
class PayCountAdapter(
        private val context: Context,
        private val onItemClick: (AccountInfoModel.PayCountDayModel) -> Unit
) : RecyclerView.Adapter<PayCountAdapter.Holder>() {

    private var items: List<AccountInfoModel.PayCountDayModel> = ArrayList()

    fun setData(list: List<AccountInfoModel.PayCountDayModel>) {
        items = list
    }

    fun refresh(list: List<AccountInfoModel.PayCountDayModel>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_pay_count, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.count.text = "${item.num ?: ""}笔"
        holder.count.isSelected = item.isSel
        holder.count.setTextColor(ContextCompat.getColor(context, if (item.isSel) R.color.color_main_theme else R.color.color_333333_to_222222))
        holder.itemView.setOnClickListener {
            items.forEach { it.isSel = it === item }
            notifyDataSetChanged()
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val count: TextView = view.findViewById(R.id.tv_pay_count_num)
    }
}

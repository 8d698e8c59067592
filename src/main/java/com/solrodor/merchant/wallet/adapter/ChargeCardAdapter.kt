package com.solrodor.merchant.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.WalletChargeInfoModel

/**
 * The charge amount cards, one checked at a time; the card the server marks with is_check 1 starts
 * checked.
 */
class ChargeCardAdapter(private val context: Context) : RecyclerView.Adapter<ChargeCardAdapter.Holder>() {

    private var items: List<WalletChargeInfoModel.WalletCardItem> = ArrayList()

    /**
     * The checked card; null while none is checked.
     */
    var selectedItem: WalletChargeInfoModel.WalletCardItem? = null
        private set

    fun setNewItem(list: List<WalletChargeInfoModel.WalletCardItem>?) {
        items = list ?: ArrayList()
        selectedItem = items.firstOrNull { it.is_check == 1 }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_wallet_charge_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.level.text = item.level_info ?: ""
        holder.level.visibility = if (item.level_info.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.money.text = item.card_money ?: ""
        holder.realMoney.text = item.real_money ?: ""
        holder.itemView.isSelected = item === selectedItem
        holder.money.setTextColor(ContextCompat.getColor(context, if (item === selectedItem) R.color.color_main_theme else R.color.color_333333_to_222222))
        holder.itemView.setOnClickListener {
            selectedItem = item
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val level: TextView = view.findViewById(R.id.tv_charge_card_level)
        val money: TextView = view.findViewById(R.id.tv_charge_card_money)
        val realMoney: TextView = view.findViewById(R.id.tv_charge_card_real_money)
    }
}

package com.solrodor.merchant.reward

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R

/**
 * The tip amounts to choose from, in yuan; the chosen one is marked, a tap reports (view, amount).
 */
class RewardAdapter(private val context: Context) : RecyclerView.Adapter<RewardAdapter.Holder>() {

    private val amounts: MutableList<String> = ArrayList()
    private var selectedAmount: String? = null
    private var onCashItemClick: ((View, String) -> Unit)? = null

    fun setOnCashItemClick(listener: (View, String) -> Unit) {
        onCashItemClick = listener
    }

    fun setSelectedAmount(amount: String?) {
        selectedAmount = amount
        notifyDataSetChanged()
    }

    fun refreshData(list: List<String>?) {
        amounts.clear()
        list?.let { amounts.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context).apply {
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120).apply {
                setMargins(8, 8, 8, 8)
            }
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val amount = amounts[position]
        holder.text.text = "${amount}元"
        holder.text.isSelected = amount == selectedAmount
        holder.text.setBackgroundResource(if (amount == selectedAmount) R.color.color_ffe8e8 else R.color.color_fff9f4)
        holder.text.setOnClickListener {
            selectedAmount = amount
            notifyDataSetChanged()
            onCashItemClick?.invoke(it, amount)
        }
    }

    override fun getItemCount(): Int = amounts.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}

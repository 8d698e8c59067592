package com.solrodor.merchant.monthcard

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.NewMonthCardItemModel

/**
 * Monthly-account cards: number, company and message. In choose mode the chosen card is marked
 * and a tap reports the card.
 */
class MonthCardAdapter(private val activity: Activity) : RecyclerView.Adapter<MonthCardAdapter.Holder>() {

    private val items: MutableList<NewMonthCardItemModel> = ArrayList()
    private var chooseMode = false
    private var choosedId: String? = null
    private var onItemClick: ((Int, NewMonthCardItemModel) -> Unit)? = null

    fun setChooseMode(chooseMode: Boolean) {
        this.chooseMode = chooseMode
        notifyDataSetChanged()
    }

    fun setChoosedId(id: String?) {
        choosedId = id
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int, NewMonthCardItemModel) -> Unit) {
        onItemClick = listener
    }

    fun refreshData(list: List<NewMonthCardItemModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(activity.layoutInflater.inflate(R.layout.item_month_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.number.text = item.monthCard ?: ""
        holder.company.text = item.customerName ?: ""
        holder.message.text = item.message ?: ""
        holder.message.visibility = if (item.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.check.visibility = if (chooseMode) View.VISIBLE else View.GONE
        holder.check.setImageResource(if (item.monthCard == choosedId) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
        holder.itemView.setOnClickListener(if (chooseMode) View.OnClickListener {
            choosedId = item.monthCard
            notifyDataSetChanged()
            onItemClick?.invoke(holder.adapterPosition, item)
        } else null)
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.tv_month_card_number)
        val company: TextView = view.findViewById(R.id.tv_month_card_company)
        val message: TextView = view.findViewById(R.id.tv_month_card_message)
        val check: ImageView = view.findViewById(R.id.iv_month_card_check)
    }
}

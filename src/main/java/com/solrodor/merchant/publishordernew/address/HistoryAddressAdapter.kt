package com.solrodor.merchant.publishordernew.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AddressListItemModel

/**
 * Saved or earlier-used addresses under the address form; a tap hands the item to onItemClick
 * (the Boolean is always true: the item was picked from the list).
 */
class HistoryAddressAdapter(
    var onItemClick: ((Boolean, AddressListItemModel) -> Unit)? = null
) : RecyclerView.Adapter<HistoryAddressAdapter.Holder>() {

    private val data = mutableListOf<AddressListItemModel>()

    fun setData(list: List<AddressListItemModel>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_address, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = data[position]
        holder.address.text = listOfNotNull(model.address, model.house_number).joinToString(" ")
        holder.contact.text = listOfNotNull(model.contacts_name, model.contacts_phone).joinToString(" ")
        holder.itemView.setOnClickListener { onItemClick?.invoke(true, model) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val address: TextView = view.findViewById(R.id.tv_history_item_address)
        val contact: TextView = view.findViewById(R.id.tv_history_item_contact)
    }
}

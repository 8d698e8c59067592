package com.solrodor.merchant.publishorder.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.KAPublishShopListItemModel
import com.solrodor.merchant.publishorder.KAShopChooseActivity

/**
 * Supplier shops: name, address and contact; a tap asks the screen to check the shop
 * (checkShopInfo), which returns it when its pricing agreement is valid.
 */
class KAShopChooseAdapter(private val activity: KAShopChooseActivity) : RecyclerView.Adapter<KAShopChooseAdapter.Holder>() {

    private val data = mutableListOf<KAPublishShopListItemModel>()

    fun setData(list: List<KAPublishShopListItemModel>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_ka_shop, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = data[position]
        holder.name.text = model.shop_name ?: ""
        holder.address.text = model.address ?: ""
        holder.contact.text = listOfNotNull(model.contacts_name, model.contacts_phone).joinToString(" ")
        holder.itemView.setOnClickListener { activity.checkShopInfo(model) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_ka_shop_item_name)
        val address: TextView = view.findViewById(R.id.tv_ka_shop_item_address)
        val contact: TextView = view.findViewById(R.id.tv_ka_shop_item_contact)
    }
}

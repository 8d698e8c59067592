package com.solrodor.merchant.publishorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.AddressListItemModel

/**
 * Rows of the address book. A tap on a row selects the address; in manage mode each row also
 * offers "设为默认", "编辑" and "删除", reported to the Listener.
 */
class AddressAdapter(private val context: Context, private val listener: Listener) :
    RecyclerView.Adapter<AddressAdapter.Holder>() {

    interface Listener {
        fun onAddressSelected(addressListItemModel: AddressListItemModel)
        fun setDefaultAddress(addressId: String)
        fun onEditAddress(addressListItemModel: AddressListItemModel)
        fun confirmDelete(addressId: String)
    }

    private val data = mutableListOf<AddressListItemModel>()
    private var manageMode = false

    fun setManageMode(manageMode: Boolean) {
        this.manageMode = manageMode
    }

    fun setData(list: List<AddressListItemModel>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_address_manage, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = data[position]
        holder.address.text = listOfNotNull(model.address, model.house_nu).joinToString(" ")
        holder.contact.text = listOfNotNull(model.contacts_name, model.contacts_phone).joinToString(" ")
        val isDefault = model.is_default == 1
        holder.defaultTag.visibility = if (isDefault) View.VISIBLE else View.GONE
        holder.manageBar.visibility = if (manageMode) View.VISIBLE else View.GONE
        holder.setDefault.text = if (isDefault) "默认地址" else "设为默认"
        holder.itemView.setOnClickListener {
            if (!manageMode) listener.onAddressSelected(model)
        }
        holder.setDefault.setOnClickListener {
            if (!isDefault) listener.setDefaultAddress(model.address_id ?: "")
        }
        holder.edit.setOnClickListener { listener.onEditAddress(model) }
        holder.delete.setOnClickListener { listener.confirmDelete(model.address_id ?: "") }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val address: TextView = view.findViewById(R.id.tv_address_item_address)
        val contact: TextView = view.findViewById(R.id.tv_address_item_contact)
        val defaultTag: TextView = view.findViewById(R.id.tv_address_item_default_tag)
        val manageBar: View = view.findViewById(R.id.ll_address_item_manage)
        val setDefault: TextView = view.findViewById(R.id.tv_address_item_set_default)
        val edit: TextView = view.findViewById(R.id.tv_address_item_edit)
        val delete: TextView = view.findViewById(R.id.tv_address_item_delete)
    }
}

package com.solrodor.merchant.individual

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PrivilegeModel

/** Grid cell of a privilege: its icon (loaded from its URL) and its message. */
class PrivilegeAdapter(context: Context) : BaseRecyclerAdapter<PrivilegeModel>(context) {

    override fun convert(holder: RecyclerViewHolder, data: PrivilegeModel, viewType: Int, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvPrivilegeMsg)?.text = data.msg ?: ""
        holder.itemView.findViewById<ImageView>(R.id.ivPrivilegeIcon)?.let { iv ->
            Glide.with(mContext).load(data.icon).placeholder(R.drawable.icon_product_rights_def).into(iv)
        }
    }
}

package com.solrodor.merchant.upgrade.c2sc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.loadImage
import com.solrodor.merchant.model.EnterPriseInfoItemModel

/**
 * Enterprise info list: a section header where the flag changes (0 enterprise, 1 user), one
 * title/detail row per item, and for the enterprise item carrying the licence a photo slot. The
 * last entry (islast) is the end marker and shows nothing.
 */
class EnterPriseInfoAdapter(private val context: Context) : RecyclerView.Adapter<EnterPriseInfoAdapter.Holder>() {

    private var items: List<EnterPriseInfoItemModel> = emptyList()
    private var listener: PicItemListener? = null

    fun setItems(list: List<EnterPriseInfoItemModel>) {
        items = list
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: PicItemListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_enterprise_info, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = items[position]
        if (model.islast) {
            holder.itemView.visibility = View.GONE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        val newSection = position == 0 || items[position - 1].flag != model.flag
        holder.section.visibility = if (newSection) View.VISIBLE else View.GONE
        holder.section.text = if (model.flag == 0) "企业信息" else "用户信息"
        holder.title.text = model.title
        holder.detail.text = model.detail
        // The licence slot sits on the last enterprise item (the one uploads write to).
        val isLicence = model.flag == 0 && (position + 1 >= items.size || items[position + 1].flag != 0)
        holder.picLayout.visibility = if (isLicence) View.VISIBLE else View.GONE
        if (isLicence) {
            val isEmpty = model.imageurl.isEmpty()
            holder.picEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
            if (!isEmpty) holder.pic.loadImage(model.imageurl, R.drawable.icon_product_rights_def)
            holder.picLayout.setOnClickListener { listener?.onPicAction(model, isEmpty, holder.picLayout) }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val section: TextView = view.findViewById(R.id.tvEnterpriseSection)
        val title: TextView = view.findViewById(R.id.tvEnterpriseItemTitle)
        val detail: TextView = view.findViewById(R.id.tvEnterpriseItemDetail)
        val picLayout: FrameLayout = view.findViewById(R.id.flEnterpriseItemPic)
        val pic: ImageView = view.findViewById(R.id.ivEnterpriseItemPic)
        val picEmpty: TextView = view.findViewById(R.id.tvEnterpriseItemPicEmpty)
    }
}

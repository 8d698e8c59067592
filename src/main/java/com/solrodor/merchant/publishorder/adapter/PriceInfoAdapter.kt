package com.solrodor.merchant.publishorder.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PublishOrderPriceInfoModel
import com.solrodor.merchant.model.PublishPriceItemModel

/**
 * Rows of the price breakdown: first the items with a discount, then the others. Each row shows
 * the title (with its subtitle below) and the price; font_color 2 marks a discount in the theme
 * colour.
 */
class PriceInfoAdapter(private val context: Context) : BaseAdapter() {

    private val items = mutableListOf<PublishPriceItemModel>()

    fun setData(priceInfo: PublishOrderPriceInfoModel?) {
        items.clear()
        priceInfo?.has_discount?.let { items.addAll(it) }
        priceInfo?.no_discount?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun getDataSize(): Int = items.size

    fun getItemCount(): Int = items.size

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_publish_price_info, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.tv_price_item_title).text = item.title ?: ""
        val subtitle = view.findViewById<TextView>(R.id.tv_price_item_subtitle)
        subtitle.text = item.subtitle ?: ""
        subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        val price = view.findViewById<TextView>(R.id.tv_price_item_price)
        price.text = item.price ?: ""
        price.setTextColor(if (item.font_color == 2) Color.parseColor("#FF6600") else Color.parseColor("#333333"))
        return view
    }
}
